package ds.util.dlg;

/**
 * Something that edits data and can be told that the data has been changed, such as a dialog
 * page whose table model reports each edit.
 */
public interface EditDialog {

    /**
     * Marks the edited data as changed or unchanged.
     */
    void setModified(boolean modified);
}
