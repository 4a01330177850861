/*
 * Renders every cell in its column as the same asterisk string, so the real value is never drawn,
 * while keeping the default renderer's selection and focus colouring.
 */
package ds.operator.dialogs.panels.vdrdialogs;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

// Shows a fixed mask instead of the cell's value
final class MaskedRenderer extends DefaultTableCellRenderer {

    public MaskedRenderer() {
        super();
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The value argument is dropped here; the model still holds the real text, so only the
        // display is masked.
        return super.getTableCellRendererComponent(table, "************", isSelected, hasFocus, row, column);
    }
}
