package ds.operator.tables;

import ds.util.table.NumberCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * Shows whole numbers like LongCellRenderer; a negative value, which marks an error, is shown in
 * red.
 */
public final class ErrorCellRenderer extends NumberCellRenderer {

  /**
   * @param direct kept for the form of the other renderers; not used
   */
  public ErrorCellRenderer(boolean direct) {
    super();
    // Fraction digits are capped at zero, as in LongCellRenderer.
    format.setMaximumFractionDigits(0);
  }

  public final Component getTableCellRendererComponent(JTable table, Object value,
      boolean sel, boolean focus, int row, int column) {
    super.getTableCellRendererComponent(table, value, sel, focus, row, column);
    // The one component is reused for every cell, so the foreground is set on each call; otherwise
    // red would carry over to later cells. Only a Number below zero turns red.
    if (value instanceof Number && ((Number) value).longValue() < 0)
      setForeground(Color.RED);
    else
      setForeground(sel ? table.getSelectionForeground() : table.getForeground());
    return (this);
  }
}
