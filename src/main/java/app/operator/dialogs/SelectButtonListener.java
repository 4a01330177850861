/*
 * Select handler for BackupSetSelectDialog: inside the dialog's BusyGuard it sets result to 1 and
 * hides and disposes the dialog.
 */
package app.operator.dialogs;

import ds.util.CancelException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectButtonListener implements ActionListener {
  private BackupSetSelectDialog dialog;

  SelectButtonListener(BackupSetSelectDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      dialog.guard.enter();
      dialog.result = 1;
      dialog.setVisible(false);
      dialog.dispose();
    } catch (CancelException ce) {
    } finally {
      dialog.guard.exit();
    }
  }
}
