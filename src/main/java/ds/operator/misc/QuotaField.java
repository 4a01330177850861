package ds.operator.misc;

import ds.beans.NumberField;
import ds.errmsg.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Field for a storage quota: a size and its unit (1 MB, 2 GB, 3 TB). The first entry of the unit
 * box, at index 0, stands for no quota: the field then gives the size 0 and keeps the size and
 * unit it had, which come back when the user picks a unit again. The listeners hear of each
 * change that the user makes to the size or the unit, not of setValue.
 */
public class QuotaField extends JPanel {

    /**
     * The units; index 0 is no quota.
     */
    public final JComboBox unitBox = new JComboBox();

    private final NumberField sizeField = new NumberField();
    /**
     * An index into unitBox (1 MB, 2 GB, 3 TB), kept while no quota is chosen; starts at 2.
     */
    private int unit = 2;
    private boolean adjusting;

    public QuotaField() {
        super(new GridBagLayout());
        unitBox.addItem(Messages.get("common.none"));
        unitBox.addItem(Messages.get("common.mb"));
        unitBox.addItem(Messages.get("common.gb"));
        unitBox.addItem(Messages.get("common.tb"));
        sizeField.setColumns(8);
        // Enabled only while a unit other than none is chosen.
        sizeField.setEnabled(false);
        add(sizeField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        add(unitBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        unitBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // setValue changes the box with adjusting set, so listeners hear only changes made
                // by the user.
                if (!adjusting) {
                    // Choosing none keeps the last unit, so getUnit still gives it.
                    if (unitBox.getSelectedIndex() > 0) {
                        unit = unitBox.getSelectedIndex();
                    }
                    sizeField.setEnabled(unitBox.getSelectedIndex() > 0);
                    fireChange();
                }
            }
        });
        sizeField.addValueListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!adjusting) {
                    fireChange();
                }
            }
        });
    }

    /**
     * Shows a quota. A size of 0 shows no quota and keeps the unit, and the size shown before, for
     * when the user picks a unit.
     */
    public void setValue(long size, int unit) {
        adjusting = true;
        this.unit = unit;
        // For size 0 the field keeps the size it showed, which comes back when the user picks a
        // unit.
        if (size > 0) {
            sizeField.setValue(size);
        }
        // unit is used as a box index here, so with a size above 0 it must be 1 to 3.
        unitBox.setSelectedIndex(size > 0 ? unit : 0);
        sizeField.setEnabled(size > 0);
        adjusting = false;
    }

    /**
     * @return the size in its unit, 0 for no quota
     */
    public long getValue() {
        // No quota reads as 0 whatever size the field still holds.
        return unitBox.getSelectedIndex() == 0 ? 0 : (long) sizeField.getValue();
    }

    /**
     * @return the unit chosen, or the unit kept while there is no quota
     */
    public int getUnit() {
        return unit;
    }

    /**
     * @return the index of the unit box, 0 for no quota
     */
    public int getUnitIndex() {
        return unitBox.getSelectedIndex();
    }

    /**
     * Adds a listener that hears of each change of the size or unit by the user.
     */
    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    /** Same as {@link #addActionListener(ActionListener)}. */
    public void addUnitListener(ActionListener l) {
        addActionListener(l);
    }

    private void fireChange() {
        // One event for all listeners, with no command string.
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
        ActionListener[] listeners = listenerList.getListeners(ActionListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].actionPerformed(e);
        }
    }
}
