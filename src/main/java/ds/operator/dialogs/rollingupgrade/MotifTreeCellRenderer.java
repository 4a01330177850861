package ds.operator.dialogs.rollingupgrade;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell renderer that draws a red one-pixel border around a cell when it is highlighted, but
 * only under the Motif look and feel.
 */
public class MotifTreeCellRenderer extends DefaultTreeCellRenderer {
  private boolean motifLookAndFeel;

  boolean highlighted;

  @Override
  public void updateUI() {
    // Recomputed on every look-and-feel change, so the border follows a switch made at run time;
    // the name is trimmed and compared ignoring case.
    this.motifLookAndFeel =
      (UIManager.getLookAndFeel().getName().trim()
        .compareToIgnoreCase("CDE/Motif") == 0);
    super.updateUI();
  }

  /**
   * Under the Motif look and feel a highlighted cell gets a red border.
   * @param g Graphics
   */
  @Override
  public void paint(Graphics g) {

    // The border is drawn after the normal paint so it sits on top of the label; width and height
    // minus one keep it inside the cell bounds.
    super.paint(g);

    if (highlighted && motifLookAndFeel) {
      g.setColor(Color.red);
      g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }
  }
}
