package ds.util.dlg;

/**
 * An editable dialog page that saves its data itself, for instance to the server, when the
 * dialog leaves it or is confirmed.
 */
public abstract class DialogPage extends EditableDialogPanel {

    /** Same as {@link #modified}; both are kept by {@link #setModified(boolean)}. */
    protected boolean dirty;

    /**
     * Marks the page as changed or unchanged.
     */
    @Override
    public void setModified(boolean modified) {
        // Keeps dirty equal to modified.
        super.setModified(modified);
        dirty = modified;
    }

    /** Same as {@link #setModified(boolean)}. */
    public void setDirty(boolean dirty) {
        setModified(dirty);
    }

    /**
     * Returns the title of the page.
     */
    @Override
    public String getTitle() {
        // The chain runs getTitle, then getPageTitle, then getDescription. The first name
        // overridden gives the title.
        return getPageTitle();
    }

    /** Same as {@link #getTitle()}. */
    public String getPageTitle() {
        return getDescription();
    }

    /**
     * The page is valid when it can be saved.
     */
    @Override
    public boolean validateInput() {
        // Overriding validateInput means the validateAndSave chain is never consulted for this
        // page; its checks go through isPageValid and canSave.
        return isPageValid();
    }

    /**
     * Tells whether the page holds acceptable data.
     */
    public boolean isPageValid() {
        return canSave();
    }

    /** Same as {@link #isPageValid()}. */
    public boolean canSave() {
        return true;
    }

    /**
     * Applying the page means leaving it.
     */
    @Override
    public boolean apply() {
        // Next, Finish and OK therefore save the page. Back does not, since it calls only
        // saveInputs.
        return leave();
    }

    /**
     * Called when the dialog leaves the page: saves its data.
     */
    public boolean leave() {
        return save();
    }

    /**
     * Saves the data of the page; false when that failed.
     */
    public boolean save() {
        return true;
    }

    /**
     * Closes the windows the page opened.
     */
    @Override
    public void releaseResources() {
        // release leads here, then to closeWindows, then to closeOpenWindows.
        closeWindows();
    }

    /** Same as {@link #releaseResources()}. */
    public void closeWindows() {
        closeOpenWindows();
    }

    /** Same as {@link #releaseResources()}. */
    public void closeOpenWindows() {
    }
}
