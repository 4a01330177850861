/*
 * Stops BackupSetSelectDialog from being resized below the savedSize recorded in loadBackupSets.
 */
package app.operator.dialogs;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter {
  private BackupSetSelectDialog dialog;

  ResizeListener(BackupSetSelectDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void componentResized(ComponentEvent evt) {
    Dimension size = dialog.getSize();
    // Each dimension is raised to its floor on its own; with savedSize 636x380, a resize to
    // 500x400 becomes 636x400.
    if (size.height < dialog.savedSize.height || size.width < dialog.savedSize.width) {
      if (size.height < dialog.savedSize.height) {
        size.height = dialog.savedSize.height;
      }
      if (size.width < dialog.savedSize.width) {
        size.width = dialog.savedSize.width;
      }
      dialog.setSize(size);
    }
  }
}
