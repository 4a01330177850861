package app.operator.dialogs;

import ds.api.AccountLookup;
import ds.api.abstractapi.ApiConnection;

import java.awt.Dialog;

/**
 * Looks up one client by its client number or its name, for a log dialog that filters by it.
 */
public final class DsClientPicker extends RecordPicker {

    public DsClientPicker(Dialog owner, boolean modal, ApiConnection api) {
        // Sends the CLIENTS lookup with the lookup.client message keys.
        super(owner, modal, api, AccountLookup.CLIENTS, "lookup.client");
    }
}
