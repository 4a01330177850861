/*
 * Forwards a choice-cell edit to the dialog's updateCell, passing column 0 or 1 as is and any
 * other column as 2. Then, when the row's group, name or label differ from the dialog's entries
 * snapshot, it refreshes the table and copies them in.
 */
package ds.operator.dialogs.VMReplication;

import ds.api.DestinationEntry;

import java.util.EventListener;

public class CellChangeListener implements EventListener {
    final VMReplicationDialog owner;

    public void onCellEdited(final int n, final int n2, final String s) {
        if (n2 == 0) {
            this.owner.updateCell(s, 0, n);
        } else if (n2 == 1) {
            this.owner.updateCell(s, 1, n);
        } else {
            this.owner.updateCell(s, 2, n);
        }
        final DestinationEntry entry = this.owner.model.getEntry(n);
        final DestinationEntry entry2 = this.owner.entries.get(n);
        // entry2 is updated last, so the next edit of this row compares against these values.
        if (!VMReplicationDialog.isSameEntry(entry2, entry)) {
            this.owner.model.setRows(this.owner.rows);
            this.owner.table.repaint();
            entry2.group = entry.group;
            entry2.name = entry.name;
            entry2.label = entry.label;
        }
    }

    CellChangeListener(final VMReplicationDialog owner) {
        this.owner = owner;
    }
}
