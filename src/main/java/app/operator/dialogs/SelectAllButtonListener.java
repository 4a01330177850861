package app.operator.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ticks every set type. The model then tells TableChangeListener.
 */
final class SelectAllButtonListener implements ActionListener {
  /**
   * The dialog's model is read at click time, not when the listener is made.
   */
  private SelectSetTypeDialog dialog;

  SelectAllButtonListener(SelectSetTypeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.tableModel.setAllChecked(true);
  }
}
