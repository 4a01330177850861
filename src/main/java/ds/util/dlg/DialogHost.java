package ds.util.dlg;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * The {@link WizardDialog} under the name a {@link DialogCallback} knows it by: the dialog that
 * hosts the pages and runs the callback on Finish.
 */
public class DialogHost extends DialogFrame {

    /**
     * Creates the dialog owned by a frame.
     */
    public DialogHost(Frame owner, boolean modal) {
        // Adds nothing, so a DialogHost can be passed wherever a DialogFrame, DialogWindow or
        // WizardDialog is expected.
        super(owner, modal);
    }

    /**
     * Creates the dialog owned by another dialog.
     */
    public DialogHost(Dialog owner, boolean modal) {
        super(owner, modal);
    }
}
