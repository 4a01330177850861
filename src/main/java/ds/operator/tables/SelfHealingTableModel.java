package ds.operator.tables;

import ds.api.EventRecord;
import ds.errmsg.Messages;
import ds.pictures.Icons;
import ds.util.DateValue;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * <p>Tabellenmodell für die Selbstheilungsanzeige des Operators</p>
 */
public final class SelfHealingTableModel extends BaseTableModel {
  /**
   * rows and rowCount are replaced together in setSets; getRowCount reports rowCount, not
   * rows.size().
   */
  private ArrayList rows        = new ArrayList(0);
  private int       rowCount    = 0;
  /**
   * The order here must match the case numbers in getValueAt and the entries of columnClasses. The
   * first header is blank because that column holds only the status icon.
   */
  private static String columnNames[]
      = { "  " , Messages.getMessage( "table.selfhealingmonitor.backupset" ) , Messages.getMessage( "table.selfhealingmonitor.setid" ) ,
      Messages.getMessage( "table.selfhealingmonitor.SetType" ) , Messages.getMessage( "table.selfhealingmonitor.option" ) ,
      Messages.getMessage( "table.selfhealingmonitor.priority" ) , Messages.getMessage( "table.selfhealingmonitor.current.priority" ) ,
      Messages.getMessage( "table.selfhealingmonitor.processing.order" ) , Messages.getMessage( "table.selfhealingmonitor.account" ) ,
      Messages.getMessage( "common.dsclient" ) , Messages.getMessage( "table.selfhealingmonitor.last.start" ) ,
      Messages.getMessage( "table.selfhealingmonitor.last.end" ) , Messages.getMessage( "table.selfhealingmonitor.last.completed" ) ,
      Messages.getMessage( "table.selfhealingmonitor.errors" ) , Messages.getMessage( "table.selfhealingmonitor.warnings" ) ,
      Messages.getMessage( "table.selfhealingmonitor.fixed" ) , Messages.getMessage( "table.selfhealingmonitor.checked.files" ) ,
      Messages.getMessage( "table.selfhealingmonitor.checked.protectedsize" ) , Messages.getMessage( "table.selfhealingmonitor.checked.storedsize" ) ,
      Messages.getMessage( "table.selfhealingmonitor.total.files" ) , Messages.getMessage( "table.selfhealingmonitor.total.protectedsize" ) ,
      Messages.getMessage( "table.selfhealingmonitor.total.storedsize" ) , Messages.getMessage( "table.selfhealingmonitor.laststatus" ) };
  /**
   * There is one class per column, in the same order as columnNames. JTable picks its renderer
   * from these classes, so the value that getValueAt returns for a column should match the class
   * given here.
   */
  private Class     columnClasses[]
      = { ImageIcon.class , String.class , Long.class , Long.class , String.class , String.class , String.class , Long.class , String.class , String.class ,
          String.class , String.class , String.class , Long.class , Long.class , Long.class , Long.class , Long.class , Long.class , Long.class ,
          Long.class , Long.class , String.class };

  /**
   * <p>Liefert eine Referenz auf eine Zeile der Tabelle, oder null wenn diese Zeile
   * nicht existiert</p>
   *
   * @param row Index der Zeile
   * @return Daten der Zeile, oder null wenn diese Zeile nicht existiert
   */
  public final EventRecord getSet(int row) {
    // A row at or beyond rowCount gives null instead of an exception.
    if (row >= rowCount)
      return (null);
    else
      return ((EventRecord) rows.get(row));
  }

  /**
   * <p>Liefert die Anzahl der Zeilen in dieser Tabelle</p>
   *
   * @return Anzahl der Zeilen in dieser Tabelle
   */
  public final int getRowCount() {
    return (rowCount);
  }

  /**
   * Maps a stored priority code to a localized label. The long is narrowed to int first, so only
   * 0, 1 and 2 have names and every other value shows as unknown.
   */
  private static String priorityName(long p) {
    switch ((int) p) {
      case 0:
        return Messages.getMessage( "common.low" );
      case 1:
        return Messages.getMessage( "common.medium" );
      case 2:
        return Messages.getMessage( "common.high" );
      default:
        return Messages.getMessage( "common.unknown" );
    }
  }

  /**
   * <p>Liefert den Namen einer Spalte</p>
   *
   * @param column Spaltenindex
   * @return Name der Spalte, oder <i>Error :(</i>
   */
  public final String getColumnName(int column) {
    if (column < getColumnCount())
      return (columnNames[column]);
    else
      return ("Error :(");
  }

  /**
   * <p>Liefert die Zahl der Spalten dieser Tabelle</p>
   *
   * @return Zahl der Spalten dieser Tabelle
   */
  public final int getColumnCount() {
    return (columnNames.length);
  }

  /**
   * <p>Liefert den Wert einer Zelle aus der Tabelle</p>
   *
   * @param row    Zeilenindex
   * @param column Spaltenindex
   * @return Wert an der Zelle, oder null wenn die Zelle nicht existiert
   */
  public final Object getValueAt(int row, int column) {
    EventRecord er;
    String      options;
    boolean     first;

    if (row > rowCount || column < 0 || column >= getColumnCount())
      return (null);
    else {
      er = (EventRecord) rows.get(row);
      switch (column) {
        case 0:
          // Icon precedence: a running record (type 3) wins over errors, and errors win over
          // warnings. A running set that has errors still shows the running icon.
          if (er.type == 3L)
            return (Icons.RUNNING);
          else if (er.errors > 0)
            return (Icons.ERRORS);
          else if (er.warnings > 0)
            return (Icons.WARNINGS);
          else
            return (Icons.OK);
        case 1:
          return (er.backupSet);
        case 2:
          return (new Long(er.setId));
        case 3:
          return (new Long(er.setType));
        case 4:
          // Turns the options bitmask into a comma-separated list. The order is always promote
          // (0x10), select (8), dr (2), speed (4), whatever the bit values. For example, 0x16
          // lists promote, dr and speed. If none of these bits is set, the result is an empty
          // string.
          options = "";
          first = true;
          if ((er.options & 0x10L) != 0) {
            options = options + Messages.getMessage( "table.selfhealingmonitor.option.promote" );
            first = false;
          }
          if ((er.options & 8L) != 0) {
            if (!first)
              options = options + ",";
            first = false;
            options = options + Messages.getMessage( "table.selfhealingmonitor.option.select" );
          }
          if ((er.options & 2L) != 0) {
            if (!first)
              options = options + ",";
            first = false;
            options = options + Messages.getMessage( "table.selfhealingmonitor.option.dr" );
          }
          if ((er.options & 4L) != 0) {
            if (!first)
              options = options + ",";
            // first is not updated here because speed is always the last entry.
            options = options + Messages.getMessage( "table.selfhealingmonitor.option.speed" );
          }
          return (options);
        case 5:
          return (priorityName(er.priority));
        case 6:
          return (priorityName(er.currentPriority));
        // Example: a stored 0xFFFFFFFF (4294967295) is shown as -1, while 5 stays 5.
        case 7:
          // Werte oberhalb von Integer.MAX_VALUE als vorzeichenbehafteten 32bit-Wert darstellen
          if (er.processingOrder > Integer.MAX_VALUE)
            return (new Long(er.processingOrder - 0x100000000L));
          else
            return (new Long(er.processingOrder));
        case 8:
          // The account is shown as "name (id)", for example "Sales (42)".
          return (er.accountName + " (" + er.accountId + ")");
        case 9:
          return (er.dsClient);
        case 10:
          return (new DateValue(er.lastStart.getTime()));
        case 11:
          return (new DateValue(er.lastEnd.getTime()));
        case 12:
          return (new DateValue(er.lastCompleted.getTime()));
        case 13:
          return (new Long(er.errors));
        case 14:
          return (new Long(er.warnings));
        case 15:
          return (new Long(er.fixed));
        case 16:
          return (new Long(er.checkedFiles));
        case 17:
          return (new Long(er.checkedProtectedSize));
        case 18:
          return (new Long(er.checkedStoredSize));
        case 19:
          return (new Long(er.totalFiles));
        case 20:
          return (new Long(er.totalProtectedSize));
        case 21:
          return (new Long(er.totalStoredSize));
        case 22:
          return (er.lastStatus);
        default:
          return ("Error :(");
      }
    }
  }

  /**
   * <p>Führt einen Refresh dieser Tabelle durch</p>
   *
   * @param rows Array von EventRecord, welches die nun gültigen Daten beinhaltet
   */
  public final void setSets(ArrayList rows) {
    // The list and the count are swapped before any event is fired, so listeners already see the
    // new size. The deleted and inserted events describe only the change in size, and
    // fireTableDataChanged then covers the contents of every row.
    int oldRowCount = rowCount;

    rowCount = rows.size();
    this.rows = rows;
    if (rowCount < oldRowCount)
      fireTableRowsDeleted(rowCount,oldRowCount - 1);
    if (rowCount > oldRowCount)
      fireTableRowsInserted(oldRowCount,rowCount - 1);
    fireTableDataChanged();
  }

  /**
   * <p>Liefert die Spaltenklasse für einen Spaltenindex</p>
   *
   * @param column Spaltenindex
   * @return Klasse für die Spalte <i>column</i>
   */
  public final Class getColumnClass(int column) {
    return (columnClasses[column]);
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
}
