package ds.util.dlg;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * The {@link WizardDialog} under the name its pages use for the window that owns them.
 */
public class DialogWindow extends WizardDialog {

    /**
     * Creates the dialog owned by a frame.
     */
    public DialogWindow(Frame owner, boolean modal) {
        // Only forwards to WizardDialog and adds no state of its own.
        super(owner, modal);
    }

    /**
     * Creates the dialog owned by another dialog.
     */
    public DialogWindow(Dialog owner, boolean modal) {
        super(owner, modal);
    }
}
