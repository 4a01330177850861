package app.operator.dialogs;

import ds.api.AccountLookup;
import ds.api.abstractapi.ApiConnection;

import java.awt.Dialog;

/**
 * Looks up one client by its client number or its name; getSelectedClient gives its number and its
 * customer's name.
 */
public final class AccountSearchDialog extends DrillSelectDialog {

    public AccountSearchDialog(Dialog owner, boolean modal, ApiConnection api) {
        // Sends the CLIENTS lookup, so the parent matches chosen numbers against client numbers.
        super(owner, modal, api, AccountLookup.CLIENTS, "lookup.client");
    }
}
