/*
 * Cancel handler for SelectSetTypeDialog: marks the result as 0, then hides and disposes the
 * dialog.
 */
package app.operator.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {
  private SelectSetTypeDialog dialog;

  CancelButtonListener(SelectSetTypeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.result = 0;
    dialog.setVisible(false);
    dialog.dispose();
  }
}
