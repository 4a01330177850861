/*
 * Close handler for BackupSetSelectDialog: inside the dialog's BusyGuard it sets result to 0 and
 * hides and disposes the dialog.
 */
package app.operator.dialogs;

import ds.util.CancelException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener {
  private BackupSetSelectDialog dialog;

  CloseButtonListener(BackupSetSelectDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      dialog.guard.enter();
      dialog.result = 0;
      dialog.setVisible(false);
      dialog.dispose();
    } catch (CancelException ce) {
    } finally {
      dialog.guard.exit();
    }
  }
}
