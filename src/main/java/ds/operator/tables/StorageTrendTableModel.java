package ds.operator.tables;

import ds.api.TrendPoint;
import ds.operator.util.TrendSeries;
import ds.errmsg.Messages;
import ds.util.DateValue;
import ds.chart.gantt.Task;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;

/**
 * <p>Tabellenmodell für die Gesamtspeicherentwicklungstabelle des Operators</p>
 */
public final class StorageTrendTableModel extends BaseTableModel {
  private ArrayList          rows        = new ArrayList(0);
  private int                rowCount    = 0;
  /**
   * trendSeries[i] supplies both the header and the values of column i + 1, so it needs at least
   * six entries.
   */
  private TrendSeries        trendSeries[];
  private static String      columnNames[]
      = {
      Messages.getMessage( "common.time" ) , Messages.getMessage( "table.storagetrend.storedsize" ) ,
      Messages.getMessage( "table.storagetrend.storedsize.avg" ) ,
      Messages.getMessage( "table.storagetrend.storedsize.peak" ) ,
      Messages.getMessage( "table.storagetrend.protectedsize" ) ,
      Messages.getMessage( "table.storagetrend.protectedsize.avg" ) ,
      Messages.getMessage( "table.storagetrend.protectedsize.peak" )
      };
  private Class              columnClasses[]
      = { String.class , Long.class , Long.class ,
                             Long.class , Long.class , Long.class ,
                             Long.class };

  /**
   * <p>Liefert die Anzahl der Zeilen in dieser Tabelle</p>
   *
   * @return Anzahl der Zeilen in dieser Tabelle
   */
  public final int getRowCount() {
    return (rowCount);
  }

  /**
   * <p>Liefert den Namen einer Spalte</p>
   *
   * @param column Spaltenindex
   * @return Name der Spalte, oder <i>Error :(</i>
   */
  public final String getColumnName(int column) {
    if (column < getColumnCount()) {
      // Once the series are set, headers 1 to 6 come from the series titles with the mnemonic
      // marker removed. Column 0 always keeps its fixed name.
      if (column != 0 && trendSeries != null)
        return (Task.stripMnemonic(trendSeries[column - 1].title));
      else
        return (columnNames[column]);
    }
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
    TrendPoint  tp;
    DateValue   dv;

    if (row > rowCount || column < 0 || column >= getColumnCount())
      return (null);
    else {
      tp = (TrendPoint) rows.get(row);
      switch (column) {
        case 0:
          dv = new DateValue(tp.time.getTime());
          return (dv);
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
          // The value is computed by the series for this point, so the series must be set before
          // any row is read.
          return (new Long(trendSeries[column - 1].value(tp)));
        default:
          return (null);
      }
    }
  }

  /**
   * <p>Führt einen Refresh dieser Tabelle durch</p>
   *
   * @param rows ArrayList, welche die neuen Daten beinhaltet
   * @param ts TrendSeries
   */
  public final void setRows(ArrayList rows,TrendSeries[] ts) {
    // The list, the count and the series are replaced before any event is fired, so listeners read
    // consistent data.
    int oldRowCount = rowCount;

    rowCount = rows.size();
    this.rows = rows;
    this.trendSeries = ts;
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
