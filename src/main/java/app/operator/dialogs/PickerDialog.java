package app.operator.dialogs;

import ds.api.AccountInfo;
import ds.api.ClientRecord;
import ds.api.abstractapi.ApiConnection;

import java.awt.Dialog;

/**
 * A {@link LookupDialog} that gives the customer or client it found as a ClientRecord with the
 * customer's name, its account number and the client number.
 */
public abstract class PickerDialog extends LookupDialog {

    protected PickerDialog(Dialog owner, boolean modal, ApiConnection api, int lookupCode, String keyPrefix) {
        super(owner, modal, api, lookupCode, keyPrefix);
    }

    /**
     * @return the customer or client found, or null when none was
     */
    public ClientRecord getSelectedClient() {
        // Null until the lookup has succeeded, so null comes back after Cancel.
        AccountInfo found = getSelected();
        if (found == null) {
            return null;
        }
        ClientRecord record = new ClientRecord();
        // Chained assignments put the same value in every field of the same meaning, so readers of
        // any of them see the match.
        record.companyName = record.customerName = found.name;
        record.accountNumber = record.accountNo = record.customerNo = found.accountNo;
        record.clientNo = record.dsClientNo = found.clientNo;
        return record;
    }
}
