package app.operator.dialogs;

import ds.api.AccountLookup;
import ds.api.abstractapi.ApiConnection;

import java.awt.Dialog;

/**
 * Looks up one customer by its account number or its name; getSelectedClient gives its name.
 */
public final class AccountSelectDialog extends DrillSelectDialog {

    public AccountSelectDialog(Dialog owner, boolean modal, ApiConnection api) {
        // Sends the CUSTOMERS lookup, so the parent matches chosen numbers against account
        // numbers.
        super(owner, modal, api, AccountLookup.CUSTOMERS, "lookup.customer");
    }
}
