/*
 * Keeps the self-healing panel's delete button enabled only while its table has a selected row,
 * reading the panel's package-private table and deleteButton on every selection change.
 */
package ds.operator.schedule.panel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class TableSelectionListener implements ListSelectionListener {

    private SelfHealingPanel panel;

    TableSelectionListener(SelfHealingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        int selectedRow;

        selectedRow = panel.table.getSelectedRow();

        panel.deleteButton.setEnabled(selectedRow >= 0);
    }

}
