package ds.util.dlg;

/**
 * An editable page of a settings dialog that saves its settings when the dialog is confirmed.
 */
public abstract class BasePanel extends EditableDialogPanel {

    /** Same as {@link #modified}; both are kept by {@link #setModified(boolean)}. */
    protected boolean changed;

    /**
     * Marks the page as changed or unchanged.
     */
    @Override
    public void setModified(boolean modified) {
        // Keeps changed equal to modified; changing only one of the flags directly puts them out
        // of step.
        super.setModified(modified);
        changed = modified;
    }

    /** Same as {@link #setModified(boolean)}. */
    public void setChanged(boolean changed) {
        setModified(changed);
    }

    /** Same as {@link #setModified(boolean)}. */
    public void setDirty(boolean dirty) {
        setModified(dirty);
    }

    /**
     * Applying the page means saving its settings.
     */
    @Override
    public boolean apply() {
        // On OK this means validateInput and then saveSettings, unless save is overridden.
        return save();
    }

    /**
     * Saves the settings of the page; false when that failed.
     */
    public boolean save() {
        return saveSettings();
    }

    /** Same as {@link #save()}. */
    public boolean saveSettings() {
        return true;
    }

    /**
     * Frees what the page holds.
     */
    @Override
    public void releaseResources() {
        // release leads here and then to dispose.
        dispose();
    }

    /** Same as {@link #releaseResources()}. */
    public void dispose() {
    }
}
