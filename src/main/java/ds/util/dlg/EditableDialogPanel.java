package ds.util.dlg;

/**
 * A dialog page that edits data and keeps whether the data has been changed since it was loaded
 * or saved.
 */
public abstract class EditableDialogPanel extends BaseDialogPanel implements EditDialog {

    /** True while the page holds changes that are not saved */
    protected boolean modified;

    /**
     * Marks the page as changed or unchanged.
     */
    @Override
    public void setModified(boolean modified) {
        // Only stores the flag. Subclasses that keep a second flag override this and call it
        // first.
        this.modified = modified;
    }
}
