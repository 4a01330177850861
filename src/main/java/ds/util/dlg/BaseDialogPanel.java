package ds.util.dlg;

import javax.swing.JPanel;

/**
 * A page of a dialog: a tab of a {@link BaseDialog} or a step of a {@link WizardDialog}. The
 * dialog calls the methods below; a page overrides those it needs, under any of their names.
 */
public abstract class BaseDialogPanel extends JPanel {

    /**
     * Returns the title shown above the page, or null.
     */
    public String getTitle() {
        // Overriding either getTitle or getDescription sets the title; with neither, the page has
        // no title.
        return getDescription();
    }

    /** Same as {@link #getTitle()}. */
    public String getDescription() {
        return null;
    }

    /**
     * Returns the help topic of the page, or null.
     */
    public String getHelpTopic() {
        return getHelpId();
    }

    /** Same as {@link #getHelpTopic()}. */
    public String getHelpId() {
        return null;
    }

    /**
     * Called each time the wizard shows the page; false keeps the wizard on the page before.
     */
    public boolean onEnter() {
        return initializeState();
    }

    /** Same as {@link #onEnter()}. */
    public boolean initializeState() {
        return true;
    }

    /**
     * Tells whether the wizard may finish on this page although more pages follow.
     */
    public boolean canFinish() {
        // False by default, so the wizard offers Finish only on its last page.
        return isFinishEnabled();
    }

    /** Same as {@link #canFinish()}. */
    public boolean isFinishEnabled() {
        return false;
    }

    /**
     * Called when the user goes back from the page: keeps what was typed, without checks.
     */
    public boolean saveInputs() {
        // The result is ignored when going back; the wizard moves back in any case.
        return true;
    }

    /**
     * Called when the wizard leaves the page forward (Next or Finish): checks the input, then
     * applies it. False keeps the page open.
     */
    public boolean commit() {
        // apply runs only after validateInput passes, so a page that fails the check is never
        // applied.
        return validateInput() && apply();
    }

    /**
     * Checks the input; shows the problem and returns false when it is not acceptable.
     */
    public boolean validateInput() {
        // Overriding any one of the four names takes effect, provided no name above it in this
        // chain is overridden.
        return validateAndSave();
    }

    /** Same as {@link #validateInput()}. */
    public boolean validateAndSave() {
        return validateAndApply();
    }

    /** Same as {@link #validateInput()}. */
    public boolean validateAndApply() {
        return validateCapacities();
    }

    /** Same as {@link #validateInput()}. */
    public boolean validateCapacities() {
        return true;
    }

    /**
     * Applies the input of the page; false when that failed.
     */
    public boolean apply() {
        return true;
    }

    /**
     * Called when the user confirms the dialog with OK: checks and applies the page.
     */
    public boolean confirm() {
        // Does the same as commit. BaseDialog calls confirm and the wizard calls commit, so a page
        // used in both overrides validateInput and apply.
        return validateInput() && apply();
    }

    /**
     * Called when the user cancels the dialog.
     */
    public void reset() {
    }

    /**
     * Called when the dialog closes: closes the windows the page opened and frees what it holds.
     */
    public void release() {
        releaseResources();
    }

    /** Same as {@link #release()}. */
    public void releaseResources() {
    }
}
