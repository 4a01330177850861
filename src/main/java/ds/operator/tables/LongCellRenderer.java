package ds.operator.tables;

import ds.util.table.NumberCellRenderer;

/**
 * Shows whole numbers (Long, Integer) right-aligned in the user's number format, with grouping and
 * without fraction digits.
 */
public final class LongCellRenderer extends NumberCellRenderer {

  public LongCellRenderer() {
    super();
    // Fraction digits are capped at zero, so Long and Integer values show as plain whole numbers.
    format.setMaximumFractionDigits(0);
  }
}
