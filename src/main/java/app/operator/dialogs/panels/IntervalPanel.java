package app.operator.dialogs.panels;

import ds.errmsg.Dialogs;
import ds.errmsg.Messages;
import ds.operator.tables.statscan.SizeHistogramTableModel;
import ds.util.dlg.BaseDialogPanel;
import ds.util.dlg.WizardDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Wizard page that chooses the size intervals of a statistical scan: a sorted list of upper
 * bounds, to which the user adds a size (a number and its unit) or from which he removes the
 * selected bounds.
 */
public final class IntervalPanel extends BaseDialogPanel {

    /** Units offered for a new bound, and their sizes in bytes */
    private static final String[] UNITS = {"common.kb", "common.mb", "common.gb"};
    /**
     * Same order as UNITS: the unit box's selected index picks the factor, so both arrays must
     * stay the same length and order.
     */
    private static final long[] UNIT_SIZES = {1L << 10, 1L << 20, 1L << 30};

    private final String title;
    private final WizardDialog dialog;
    private String helpTopic;
    private final SizeHistogramTableModel model = new SizeHistogramTableModel();
    private final JTable table = new JTable(model);
    private final JTextField sizeField = new JTextField(8);
    private final JComboBox unitCombo = new JComboBox();

    /**
     * Creates the page.
     *
     * @param title the title shown above the page
     * @param label the title of the list of intervals
     * @param dialog the wizard that shows the page
     */
    public IntervalPanel(String title, String label, WizardDialog dialog) {
        this.title = title;
        this.dialog = dialog;
        model.columnName = label;
        // Items are added in UNITS order, which keeps box indices aligned with UNIT_SIZES.
        for (int i = 0; i < UNITS.length; i++) {
            unitCombo.addItem(Messages.getString(UNITS[i]));
        }
        JButton addButton = new JButton(Messages.getString("button.add"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addBound();
            }
        });
        JButton removeButton = new JButton(Messages.getString("button.remove"));
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // getSelectedRows lists rows in ascending order; removing from the last keeps the
                // indices still to be removed pointing at the same rows even when later rows shift
                // up.
                int[] rows = table.getSelectedRows();
                for (int i = rows.length - 1; i >= 0; i--) {
                    model.removeAt(rows[i]);
                }
            }
        });
        JPanel addPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addPanel.add(sizeField);
        addPanel.add(unitCombo);
        addPanel.add(addButton);
        addPanel.add(removeButton);
        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new java.awt.Dimension(300, 220));
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(scroll, BorderLayout.CENTER);
        add(addPanel, BorderLayout.SOUTH);
    }

    /**
     * Adds the size typed as a bound; a text that is not a positive whole number is refused.
     */
    private void addBound() {
        long size;
        try {
            // Blanks around the number are allowed; empty text, a fraction or letters fail to
            // parse and fall to 0, which the check below refuses.
            size = Long.parseLong(sizeField.getText().trim());
        } catch (NumberFormatException ex) {
            size = 0;
        }
        if (size <= 0) {
            Dialogs.showError(dialog, Messages.getString("IntervalPanel.invalid.size"));
            return;
        }
        // The bound is stored in bytes, e.g. 5 with the second unit gives 5 × 1,048,576 =
        // 5,242,880.
        model.addBound(size * UNIT_SIZES[unitCombo.getSelectedIndex()]);
        // Cleared only after a bound is accepted, so a refused entry stays for correction.
        sizeField.setText("");
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getHelpTopic() {
        // Null until setHelpTopic is called.
        return helpTopic;
    }

    public void setHelpTopic(String helpTopic) {
        this.helpTopic = helpTopic;
    }

    /**
     * Adds upper bounds, in bytes, to those listed.
     */
    public void setIntervals(long[] bounds) {
        // Adds to the bounds already listed; it does not clear them first.
        for (int i = 0; i < bounds.length; i++) {
            model.addBound(bounds[i]);
        }
    }

    /**
     * @return the upper bounds listed, in bytes, in ascending order
     */
    public long[] getIntervals() {
        long[] bounds = new long[model.getRowCount()];
        for (int i = 0; i < bounds.length; i++) {
            bounds[i] = model.getBound(i);
        }
        return bounds;
    }
}
