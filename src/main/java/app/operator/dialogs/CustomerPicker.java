package app.operator.dialogs;

import ds.api.AccountLookup;
import ds.api.abstractapi.ApiConnection;

import java.awt.Dialog;

/**
 * Looks up one customer by its account number or its name, for a log dialog that filters by it.
 */
public final class CustomerPicker extends RecordPicker {

    public CustomerPicker(Dialog owner, boolean modal, ApiConnection api) {
        // Sends the CUSTOMERS lookup with the lookup.customer message keys.
        super(owner, modal, api, AccountLookup.CUSTOMERS, "lookup.customer");
    }
}
