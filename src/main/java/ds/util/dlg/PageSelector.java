package ds.util.dlg;

/**
 * A wizard page that chooses which page follows it. The pages added after it to the
 * {@link WizardContent} are the choices, in the order of the indexes it returns; the chosen page
 * is the last of the wizard.
 */
public interface PageSelector {

    /**
     * Stores the type the user chose and returns the index of the page that follows, counted from
     * the first page after this one.
     */
    int selectScheduleType();
}
