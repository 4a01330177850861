/*
 * Enables BackupSetSelectDialog's Select button whenever the table's selection changes and at
 * least one row is selected.
 */
package app.operator.dialogs;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionChangeListener implements ListSelectionListener {
  private BackupSetSelectDialog dialog;

  SelectionChangeListener(BackupSetSelectDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void valueChanged(ListSelectionEvent e) {
    dialog.selectButton.setEnabled(dialog.table.getSelectedRowCount() > 0);
  }
}
