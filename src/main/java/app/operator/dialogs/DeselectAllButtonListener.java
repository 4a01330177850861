package app.operator.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears every set type. The model then tells TableChangeListener.
 */
final class DeselectAllButtonListener implements ActionListener {
  private SelectSetTypeDialog dialog;

  DeselectAllButtonListener(SelectSetTypeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Unchecks every row in one call, through the dialog's package-visible tableModel.
    dialog.tableModel.setAllChecked(false);
  }
}
