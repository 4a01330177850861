package app.operator.dialogs;

import ds.api.ClientRecord;
import ds.api.abstractapi.ApiConnection;

import java.awt.Dialog;

/**
 * A {@link PickerDialog} under the name the log dialogs use: getSelectedRecord gives the customer
 * or client found.
 */
public abstract class RecordPicker extends PickerDialog {

    protected RecordPicker(Dialog owner, boolean modal, ApiConnection api, int lookupCode, String keyPrefix) {
        // All arguments go straight to PickerDialog; this class adds no state of its own.
        super(owner, modal, api, lookupCode, keyPrefix);
    }

    /**
     * @return the customer or client found, or null when none was
     */
    public ClientRecord getSelectedRecord() {
        return getSelectedClient();
    }

    /** Same as {@link #getSelectedRecord()}. */
    public ClientRecord getRecord() {
        // Both getters return the same record, so overriding getSelectedRecord changes getRecord
        // too.
        return getSelectedRecord();
    }
}
