package app.operator.dialogs;

import ds.api.AccountLookup;
import ds.api.abstractapi.ApiConnection;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Looks up one client by its client number or its name; getSelected gives its customer's name and
 * account number and its client number.
 */
public final class ClientLookupDialog extends LookupDialog {

    /**
     * Sends the CLIENTS lookup, and its title, number label and not-found text use the
     * lookup.client keys.
     */
    public ClientLookupDialog(Frame owner, boolean modal, ApiConnection api) {
        super(owner, modal, api, AccountLookup.CLIENTS, "lookup.client");
    }

    public ClientLookupDialog(Dialog owner, boolean modal, ApiConnection api) {
        super(owner, modal, api, AccountLookup.CLIENTS, "lookup.client");
    }
}
