package ds.operator.tables;

import ds.util.locale.DateFormats;
import ds.util.table.BaseTableModel;

import java.text.DateFormat;
import java.util.GregorianCalendar;

/**
 * <p>Ein Tabellenmodell für eine Zeitskala, deren Zeilen denen eines
 * <code>SlotUsageTableModel</code> entsprechen</p>
 */
public final class TimeScaleTableModel extends BaseTableModel {
  private SlotUsageTableModel source;
  /**
   * A single calendar is reused; only hour and minute are set, and the date part stays at the
   * creation date.
   */
  private GregorianCalendar   cal = new GregorianCalendar();

  public TimeScaleTableModel(SlotUsageTableModel source) {
    super();
    this.source = source;
  }

  /**
   * <p>Liefert die Anzahl der Zeilen in dieser Tabelle</p>
   *
   * @return Anzahl der Zeilen in dieser Tabelle
   */
  public final int getRowCount() {
    // The rows mirror the source table, one per time slot.
    return (source.getRowCount());
  }

  /**
   * <p>Liefert den Namen einer Spalte</p>
   *
   * @param column Spaltenindex
   * @return Immer ein leerer Name
   */
  public final String getColumnName(int column) {
    return ("");
  }

  /**
   * <p>Liefert die Zahl der Spalten dieser Tabelle</p>
   *
   * @return zahl der Spalten dieser Tabelle
   */
  public final int getColumnCount() {
    return (1);
  }

  /**
   * <p>Liefert den Wert einer Zelle aus der Tabelle</p>
   *
   * @param r      Zeilenindex
   * @param column Spaltenindex
   * @return Uhrzeit des Zeitschlitzes der Zeile <i>r</i>
   */
  public final Object getValueAt(int r, int column) {
    // Row r becomes the time of day r * slotMinutes. Excess minutes roll over into the hours, so
    // with slotMinutes 15, row 5 shows 01:15.
    cal.set(GregorianCalendar.HOUR_OF_DAY,0);
    cal.set(GregorianCalendar.MINUTE,r * source.slotMinutes);
    return ("  "+DateFormats.timeFormat(DateFormat.SHORT).format(cal.getTime()));
  }

  /**
   * <p>Liefert die Spaltenklasse für einen Spaltenindex</p>
   *
   * @param column Spaltenindex
   * @return Klasse für die Spalte <i>column</i>
   */
  public final Class getColumnClass(int column) {
    return (String.class);
  }

  /**
   * <p>Ist die Zelle <i>row,column</i> editierbar ?</p>
   *
   * @param row    Zeilenindex
   * @param column Spaltenindex
   * @return Immer <i>false</i>, diese Tabelle unterstützt keine Editierung
   */
  public final boolean isCellEditable(int row, int column) {
    return (false);
  }

  public final void refresh() {
    // A structure change makes views rebuild their columns and re-read every row, so new row times
    // from the source are picked up.
    fireTableStructureChanged();
  }
}
