package ds.operator.misc;

import app.operator.dialogs.panels.GetLimitDialog;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;

import java.awt.Dialog;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Field for a bandwidth limit. The box offers no limit, the limit the field holds, and a last
 * entry that asks for another limit in a GetLimitDialog. A limit is a value in a unit, the unit
 * being the bit shift from bytes per second (0 bytes, 10 KB, 20 MB, 30 GB); value 0 is no limit.
 * The action listeners hear of each choice.
 */
public class SelectorField extends JComboBox {

    /**
     * The session of the dialog that holds the field.
     */
    public ApiConnection api;

    /**
     * Owner of the limit dialog.
     */
    public Dialog owner;

    /** Same as {@link #api}, as the web portal page sets it. */
    public ApiConnection apiConnection;

    /** Same as {@link #owner}, as the web portal page sets it. */
    public Dialog dialog;

    private long value;
    /**
     * A bit shift of 0, 10, 20 or 30; value << unit gives bytes per second.
     */
    private long unit;
    private boolean adjusting;

    public SelectorField() {
        fill();
    }

    /**
     * Shows a limit.
     */
    public void set(long unit, long value) {
        this.unit = unit;
        this.value = value;
        fill();
    }

    /** Same as {@link #set(long, long)}. */
    public void setValues(long unit, long value) {
        set(unit, value);
    }

    public long getValue() {
        return value;
    }

    public long getUnit() {
        return unit;
    }

    /** Same as {@link #getValue()}. */
    public long getLimit() {
        return getValue();
    }

    /** Same as {@link #getUnit()}. */
    public long getId() {
        return getUnit();
    }

    /** Same as {@link #getUnit()}. */
    public long getInterval() {
        return getUnit();
    }

    public void setDialog(Dialog owner) {
        this.owner = owner;
    }

    public void setConnection(ApiConnection api) {
        this.api = api;
    }

    /** Same as {@link #addActionListener(ActionListener)}. */
    public void addChangeListener(ActionListener l) {
        addActionListener(l);
    }

    /** Same as {@link #addActionListener(ActionListener)}. */
    public void addSelectionListener(ActionListener l) {
        addActionListener(l);
    }

    /** Same as {@link #setConnection(ApiConnection)}. */
    public void initialize(ApiConnection api) {
        setConnection(api);
    }

    /** Same as {@link #setDialog(Dialog)}. */
    public void setOwner(Dialog owner) {
        setDialog(owner);
    }

    /**
     * Shows a limit of this value in the unit held.
     */
    public void setBandwidth(long value) {
        set(unit, value);
    }

    /** Same as {@link #set(long, long)}. */
    public void setSelection(long unit, long value) {
        set(unit, value);
    }

    /** Same as {@link #getValue()}. */
    public long getBandwidth() {
        return getValue();
    }

    /** Same as {@link #getUnit()}. */
    public long getSelection() {
        return getUnit();
    }

    /**
     * @return the limit as shown to the user
     */
    public String getDisplayText() {
        if (value == 0) {
            return Messages.get("common.unlimited");
        }
        String[] units = {"common.bytes", "common.kb", "common.mb", "common.gb"};
        // unit / 10 picks the text: unit 20 gives index 2, MB.
        return Messages.format("bandwidth.limit", Long.valueOf(value), Messages.get(units[(int) unit / 10]));
    }

    /**
     * Tells whether the field holds a limit, not the entry that asks for one.
     */
    public boolean isInputValid() {
        // The last item always asks for a new limit.
        return getSelectedIndex() != getItemCount() - 1;
    }

    /** Same as {@link #isInputValid()}. */
    public boolean isValidInput() {
        return isInputValid();
    }

    private void fill() {
        // Removing, adding and selecting items fire action events; adjusting keeps fireActionEvent
        // from taking them as choices.
        adjusting = true;
        removeAllItems();
        addItem(Messages.get("common.unlimited"));
        if (value != 0) {
            addItem(getDisplayText());
        }
        addItem(Messages.get("bandwidth.other"));
        // Index 1 is the held limit only when value is not 0; with no limit, index 1 is the entry
        // that asks for one.
        setSelectedIndex(value == 0 ? 0 : 1);
        adjusting = false;
    }

    /**
     * Takes the choice of the user: no limit, the limit held, or a new limit asked for.
     */
    @Override
    protected void fireActionEvent() {
        if (adjusting) {
            return;
        }
        if (getSelectedIndex() == 0) {
            value = 0;
            fill();
        } else if (getSelectedIndex() == getItemCount() - 1) {
            // The popup is hidden before the modal dialog opens over it.
            hidePopup();
            // owner is used when set; dialog is the one the web portal page sets.
            GetLimitDialog dlg = new GetLimitDialog(owner != null ? owner : dialog, true);
            dlg.setLocationRelativeTo(this);
            dlg.setVisible(true);
            dlg.dispose();
            // Any result other than 1 keeps the old limit, which fill shows again.
            if (dlg.getResultCode() == 1) {
                long bytes = dlg.getLimit();
                // The largest unit that divides bytes exactly: 3145728 = 3 << 20 gives unit 20,
                // value 3; 1500 gives unit 0, value 1500; 0 gives value 0, no limit.
                unit = 30;
                while (unit > 0 && bytes % (1L << unit) != 0) {
                    unit -= 10;
                }
                value = bytes >> unit;
            }
            fill();
        }
        // Listeners hear of every choice, after fill has rebuilt the items and cleared adjusting.
        super.fireActionEvent();
    }
}
