package app.operator.dialogs;

import ds.api.AccountLookup;
import ds.api.abstractapi.ApiConnection;

import java.awt.Dialog;

/**
 * Looks up one customer by its account number or its name, for a dialog that needs its number.
 */
public final class AccountPickerDialog extends PickerDialog {

    public AccountPickerDialog(Dialog owner, boolean modal, ApiConnection api) {
        // Sends the CUSTOMERS lookup, with message keys under the lookup.customer prefix.
        super(owner, modal, api, AccountLookup.CUSTOMERS, "lookup.customer");
    }
}
