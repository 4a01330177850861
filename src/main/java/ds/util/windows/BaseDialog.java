package ds.util.windows;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;

import ds.beans.DateField;

/**
 * Base of the application's dialogs. It keeps the result the dialog closed with, the help topic
 * of the dialog, and the child dialogs opened from it while they are open, which are closed
 * together with it.
 */
public class BaseDialog extends JDialog {

    /** Result the dialog closed with; 1 means confirmed, 0 cancelled. */
    public int result;

    /** Child windows opened from this dialog and still open; closed with this dialog. */
    protected final WindowHelper dialogStack = new WindowHelper();
    /** Same as {@link #dialogStack}. */
    protected final WindowHelper childDialogs = dialogStack;
    /** Same as {@link #dialogStack}. */
    protected final WindowHelper dialogTracker = dialogStack;
    /** Same as {@link #dialogStack}. */
    protected final WindowHelper modalStack = dialogStack;
    /** Same as {@link #dialogStack}. */
    protected final WindowHelper windowTracker = dialogStack;

    /**
     * Creates a dialog without owner.
     */
    public BaseDialog() {
        super();
    }

    /**
     * Creates a dialog owned by a frame.
     */
    public BaseDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    /**
     * Creates a dialog owned by another dialog.
     */
    public BaseDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }

    /**
     * Closes the dialog with a result.
     */
    protected void close(int result) {
        // The result is stored before disposal, so getResult still reads it after the dialog is
        // gone.
        this.result = result;
        // Hiding first ends a caller's blocking setVisible(true) on a modal dialog.
        setVisible(false);
        // Goes through the dispose override, so child dialogs still open close with this one.
        dispose();
    }

    /**
     * Returns the result the dialog closed with.
     */
    public int getResult() {
        return result;
    }

    /**
     * Returns the help topic of this dialog, or null when it has none. Subclasses override this
     * or one of the other names.
     */
    public String getHelpTopic() {
        // The names form one chain: getHelpTopic, getHelpId, getHelpKey, getDialogName,
        // getDialogKey. Overriding one changes it and every name before it in the chain, never the
        // ones after it.
        return getHelpId();
    }

    /** Same as {@link #getHelpTopic()}. */
    public String getHelpId() {
        return getHelpKey();
    }

    /** Same as {@link #getHelpTopic()}. */
    public String getHelpKey() {
        return getDialogName();
    }

    /** Same as {@link #getHelpTopic()}. */
    public String getDialogName() {
        return getDialogKey();
    }

    /** Same as {@link #getHelpTopic()}. */
    public String getDialogKey() {
        // End of the chain: null unless a subclass overrides one of the names.
        return null;
    }

    /**
     * Keeps a child dialog while it is open, so that it closes with this dialog.
     */
    public void addChildDialog(Window dialog) {
        // There is no duplicate check; a window added twice is kept twice, and one removal drops
        // only one entry.
        dialogStack.addWindow(dialog);
    }

    /**
     * Forgets a child dialog that has closed.
     */
    public void removeChildDialog(Window dialog) {
        // A window that is not kept is ignored.
        dialogStack.removeWindow(dialog);
    }

    /** Same as {@link #addChildDialog(Window)}. */
    public void addModal(Window dialog) {
        addChildDialog(dialog);
    }

    /** Same as {@link #removeChildDialog(Window)}. */
    public void removeModal(Window dialog) {
        removeChildDialog(dialog);
    }

    /** Same as {@link #addChildDialog(Window)}. */
    public void registerChild(Window dialog) {
        addChildDialog(dialog);
    }

    /** Same as {@link #removeChildDialog(Window)}. */
    public void unregisterChild(Window dialog) {
        removeChildDialog(dialog);
    }

    /** Same as {@link #addChildDialog(Window)}. */
    public void addChildWindow(Window dialog) {
        addChildDialog(dialog);
    }

    /** Same as {@link #removeChildDialog(Window)}. */
    public void removeChildWindow(Window dialog) {
        removeChildDialog(dialog);
    }

    /** Same as {@link #addChildDialog(Window)}. */
    public void registerDialog(Window dialog) {
        addChildDialog(dialog);
    }

    /** Same as {@link #removeChildDialog(Window)}. */
    public void unregisterDialog(Window dialog) {
        removeChildDialog(dialog);
    }

    /** Same as {@link #addChildDialog(Window)}, called before a modal child is shown. */
    public void beginModal(Window dialog) {
        addChildDialog(dialog);
    }

    /** Same as {@link #removeChildDialog(Window)}, called after a modal child has closed. */
    public void endModal(Window dialog) {
        removeChildDialog(dialog);
    }

    /** Same as {@link #addChildDialog(Window)}, called before a child dialog is shown. */
    public void childDialogOpened(Window dialog) {
        addChildDialog(dialog);
    }

    /** Same as {@link #removeChildDialog(Window)}, called after a child dialog has closed. */
    public void childDialogClosed(Window dialog) {
        removeChildDialog(dialog);
    }

    /**
     * Makes this dialog the owner of the calendar that the date field opens.
     */
    public void registerDateField(DateField field) {
        field.setOwnerWindow(this);
    }

    /** Same as {@link #registerDateField(DateField)}. */
    public void configureDateField(DateField field) {
        registerDateField(field);
    }

    /** Same as {@link #registerDateField(DateField)}. */
    public void registerChild(DateField field) {
        registerDateField(field);
    }

    /**
     * Called when the dialog is disposed: closes the child dialogs that are still open.
     */
    public void cleanup() {
        // closeAll also forgets the windows, so a second dispose finds no children to close.
        dialogStack.closeAll();
    }

    /**
     * Closes the child dialogs, then disposes the dialog.
     */
    @Override
    public void dispose() {
        // Children close first, the newest first, before this dialog itself is released.
        cleanup();
        super.dispose();
    }
}
