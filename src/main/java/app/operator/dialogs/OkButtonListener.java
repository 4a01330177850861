/*
 * OK handler for SelectSetTypeDialog: marks the result as 1, then hides and disposes the dialog.
 */
package app.operator.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkButtonListener implements ActionListener {
  private SelectSetTypeDialog dialog;

  OkButtonListener(SelectSetTypeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.result = 1;
    dialog.setVisible(false);
    dialog.dispose();
  }
}
