package ds.operator.tables;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>Ein Zellrenderer für den Namen eines Sicherungssatztyps</p>
 */
public final class SetTypeCellRenderer extends DefaultTableCellRenderer {

  /**
   * Same as new SetTypeCellRenderer(true); the shown constructor does not use the flag.
   */
  public SetTypeCellRenderer() {
    this(true);
  }

  /**
   * The flag is ignored, so both constructors give the same renderer.
   */
  public SetTypeCellRenderer(boolean direct) {
  }

  /**
   * <p>Liefert den Renderer, der in der Tabelle für den Zellwert verwendet wird</p>
   *
   * @param table  Tabelle
   * @param value  Wert an der Position <i>row,col</i>
   * @param sel    Diese Zelle ist selektiert
   * @param focus  Diese Zelle besitzt den Fokus
   * @param row    Zeile des Wertes
   * @param column Spalte des Wertes
   * @return Komponente, welche für das Rendern der Zelle zuständig ist
   */
  public final Component getTableCellRendererComponent(JTable table, Object value,
      boolean sel, boolean focus, int row, int column) {
    // The superclass sets colors, font and the value's text first. The lines after this only
    // override the text and the alignment.
    super.getTableCellRendererComponent(table,value,sel,focus,row,column);
    // A Number is truncated to int and replaced by the name from TypeRegistry.nameOf. Other values
    // keep the text set by the superclass.
    if (value instanceof Number) {
      int type = ( (Number) value).intValue();
      setText(ds.operator.dialogs.deltachain.TypeRegistry.nameOf(type));
    }
    // Every cell is left-aligned, numbers included.
    setHorizontalAlignment(SwingConstants.LEFT);
    // The same component is returned for every cell, so each call must set every property it
    // changes.
    return (this);
  }
}
