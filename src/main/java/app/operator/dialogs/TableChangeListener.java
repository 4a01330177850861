/*
 * Recomputes the OK button state of SelectSetTypeDialog after every change to its table model.
 */
package app.operator.dialogs;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableChangeListener implements TableModelListener {
  private SelectSetTypeDialog dialog;

  TableChangeListener(SelectSetTypeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void tableChanged(TableModelEvent e) {
    dialog.updateOkState();
  }
}
