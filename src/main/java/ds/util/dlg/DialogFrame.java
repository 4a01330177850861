package ds.util.dlg;

import java.awt.Dialog;
import java.awt.Frame;

import ds.util.windows.WindowHelper;

/**
 * The {@link WizardDialog} as seen by pages that open dialogs of their own and register them
 * with it while they are open.
 */
public class DialogFrame extends DialogWindow {

    /** Dialogs opened from the pages and still open; closed with this dialog. */
    public final WindowHelper dialogRegistry = dialogStack;

    /**
     * Creates the dialog owned by a frame.
     */
    public DialogFrame(Frame owner, boolean modal) {
        // Only passes the owner and modality on. The pages and the callback are set afterwards.
        super(owner, modal);
    }

    /**
     * Creates the dialog owned by another dialog.
     */
    public DialogFrame(Dialog owner, boolean modal) {
        super(owner, modal);
    }
}
