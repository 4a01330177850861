package app.operator.dialogs;

import ds.api.AccountLookup;
import ds.api.ClientRecord;
import ds.api.abstractapi.ApiConnection;

import java.awt.Dialog;
import java.util.ArrayList;

/**
 * A {@link RecordPicker} whose ClientRecord also gives the name found in name and the client number
 * as a number in clientId. With multi-select, the numbers chosen before are kept and the one
 * found is added to them.
 */
public class DrillSelectDialog extends RecordPicker {

    private final boolean clients;
    private boolean multiSelect;
    private ArrayList chosen = new ArrayList();

    /**
     * Looks up one customer by its account number or its name.
     */
    public DrillSelectDialog(Dialog owner, boolean modal, ApiConnection api) {
        this(owner, modal, api, AccountLookup.CUSTOMERS, "lookup.customer");
    }

    protected DrillSelectDialog(Dialog owner, boolean modal, ApiConnection api, int lookupCode, String keyPrefix) {
        super(owner, modal, api, lookupCode, keyPrefix);
        // Only CLIENTS matches by client number; any other code is treated as a customer lookup.
        clients = lookupCode == AccountLookup.CLIENTS;
    }

    /**
     * Chooses whether the records chosen before are kept beside the one found.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Sets the numbers (client numbers for clients, account numbers for customers) chosen before.
     */
    public void setSelectedItems(ArrayList numbers) {
        // Copies the list so later changes to the caller's list have no effect; a null list throws
        // NullPointerException.
        chosen = new ArrayList(numbers);
    }

    /** Same as {@link #setSelectedItems(ArrayList)}. */
    public void setSelectedValues(ArrayList numbers) {
        setSelectedItems(numbers);
    }

    /**
     * @return the ClientRecords chosen: with multi-select those chosen before, then the one found
     */
    public ArrayList getSelectedRecords() {
        ArrayList list = new ArrayList();
        ClientRecord found = getSelectedClient();
        // Without multi-select the loop never runs, and only the found record, if any, is
        // returned.
        for (int i = 0; multiSelect && i < chosen.size(); i++) {
            // Numbers compare as text, so a Long 42 and the String "42" are the same number.
            String number = String.valueOf(chosen.get(i));
            // Skips the earlier number equal to the found one, so the found record appears once,
            // at the end.
            if (found != null && number.equals(clients ? found.clientNo : found.accountNo)) {
                continue;
            }
            ClientRecord record = new ClientRecord();
            if (clients) {
                // Records built from bare numbers carry only the number fields; their names stay
                // unset.
                record.clientNo = record.dsClientNo = record.clientNumber = number;
            } else {
                record.accountNumber = record.accountNo = record.customerNo = number;
            }
            list.add(record);
        }
        if (found != null) {
            list.add(found);
        }
        return list;
    }

    /** Same as {@link #getSelectedRecords()}. */
    public ArrayList getSelectedItems() {
        return getSelectedRecords();
    }

    /**
     * @return the customer or client found, or null when none was
     */
    public ClientRecord getSelectedClient() {
        // The record from the parent is changed in place before it is returned.
        ClientRecord client = super.getSelectedClient();
        if (client != null) {
            client.name = client.customerName;
            client.clientNumber = client.clientNo;
            // An empty client number gives clientId 0, and "1042" gives 1042; a non-numeric one
            // throws NumberFormatException.
            client.clientId = client.clientNo.length() > 0 ? Long.parseLong(client.clientNo) : 0;
        }
        return client;
    }
}
