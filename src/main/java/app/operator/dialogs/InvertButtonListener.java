/*
 * Invert handler for SelectSetTypeDialog: asks the dialog's table model to invert its selection.
 */
package app.operator.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InvertButtonListener implements ActionListener {
  private SelectSetTypeDialog dialog;

  InvertButtonListener(SelectSetTypeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.tableModel.invertSelection();
  }
}
