package ds.operator.dialogs.extendfs;

import ds.api.abstractapi.ApiConnection;

import java.awt.Dialog;

/**
 * The {@link StorageGroupsDialog} under the name that the new customer page opens it by.
 */
public final class ExtendFsDialog2 extends StorageGroupsDialog {

    /**
     * Adds nothing; owner and connection pass straight to StorageGroupsDialog.
     */
    public ExtendFsDialog2(Dialog owner, ApiConnection api) {
        super(owner, api);
    }
}
