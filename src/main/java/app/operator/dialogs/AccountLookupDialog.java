package app.operator.dialogs;

import ds.api.AccountLookup;
import ds.api.abstractapi.ApiConnection;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Looks up one customer by its account number or its name; getSelected gives its name and account
 * number, with an empty client number.
 */
public final class AccountLookupDialog extends LookupDialog {

    /**
     * Sends the CUSTOMERS lookup, and the title, number label and not-found text come from the
     * lookup.customer keys.
     */
    public AccountLookupDialog(Frame owner, boolean modal, ApiConnection api) {
        super(owner, modal, api, AccountLookup.CUSTOMERS, "lookup.customer");
    }

    public AccountLookupDialog(Dialog owner, boolean modal, ApiConnection api) {
        super(owner, modal, api, AccountLookup.CUSTOMERS, "lookup.customer");
    }
}
