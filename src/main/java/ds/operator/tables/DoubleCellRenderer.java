package ds.operator.tables;

import ds.api.abstractapi.ApiConnection;
import ds.util.table.FloatCellRenderer;

/**
 * Shows Double values right-aligned in the user's number format with a fixed count of fraction
 * digits, two by default.
 */
public final class DoubleCellRenderer extends FloatCellRenderer {

  /**
   * Same as new DoubleCellRenderer(null, 2).
   */
  public DoubleCellRenderer() {
    this(null, 2);
  }

  /**
   * @param api the dialog's connection; it may still be null, the format does not need it
   * @param digits the count of fraction digits shown
   */
  public DoubleCellRenderer(ApiConnection api, int digits) {
    // The connection is not kept; only the digit count reaches FloatCellRenderer.
    super(digits);
  }
}
