package ds.util.dlg;

/**
 * Work that a wizard dialog runs when the user presses Finish, after the pages have accepted
 * their input.
 */
public interface DialogCallback {

    /**
     * Carries out the work; false keeps the wizard open.
     */
    boolean apply();
}
