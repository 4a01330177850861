package app.operator.dialogs;

import ds.api.AccountLookup;
import ds.api.ClientRecord;
import ds.api.abstractapi.ApiConnection;

import java.awt.Dialog;

/**
 * A {@link RecordPicker} whose ClientRecord also gives the name found in name and the client number
 * as a number in clientId.
 */
public class DrillSelectDialog extends RecordPicker {

    /**
     * Looks up one customer by its account number or its name.
     */
    public DrillSelectDialog(Dialog owner, boolean modal, ApiConnection api) {
        this(owner, modal, api, AccountLookup.CUSTOMERS, "lookup.customer");
    }

    protected DrillSelectDialog(Dialog owner, boolean modal, ApiConnection api, int lookupCode, String keyPrefix) {
        super(owner, modal, api, lookupCode, keyPrefix);
    }

    /**
     * @return the customer or client found, or null when none was
     */
    public ClientRecord getSelectedClient() {
        ClientRecord client = super.getSelectedClient();
        if (client != null) {
            client.name = client.customerName;
            client.clientId = client.clientNo.length() > 0 ? Long.parseLong(client.clientNo) : 0;
        }
        return client;
    }
}
