package ds.operator.tables;

import ds.api.ActivityDetail;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.util.DateValue;
import ds.util.locale.DateFormats;
import ds.util.locale.LocaleCollation;
import ds.util.table.BaseTableModel;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * <p>Tabellenmodell für die Speicherübersichtstabelle</p>
 */
public final class StorageSummaryTableModel extends BaseTableModel {
  private ArrayList rows     = new ArrayList(0);
  private int       rowCount = 0;
  /**
   * The order must match the cases in getValueAt and in StorageSummaryRowComparator, because both
   * use these column indexes.
   */
  private static String[] columnNames =
      { Messages.getMessage( "common.date" ) , Messages.getMessage( "table.storagesummary.online" ) ,
      Messages.getMessage( "table.storagesummary.inc.online" ) ,
      Messages.getMessage( "table.storagesummary.new.online" ) ,
      Messages.getMessage( "table.storagesummary.transmitted" ) , 
      Messages.getMessage( "table.storagesummary.inc.transmitted" ) , 
      Messages.getMessage( "table.storagesummary.online.backup" ) ,
      Messages.getMessage( "table.storagesummary.inc.online.backup" ) , 
      Messages.getMessage( "table.storagesummary.files" ) , 
      Messages.getMessage( "table.storagesummary.inc.files" ) ,
      Messages.getMessage( "table.storagesummary.new.files" ) , 
      Messages.getMessage( "table.storagesummary.backup.files" ) ,
      Messages.getMessage( "table.storagesummary.inc.backup.files" ) , 
      Messages.getMessage( "table.storagesummary.dssize" ) ,
      Messages.getMessage( "table.storagesummary.actualtime" ) , 
      Messages.getMessage( "common.dsclient" )
      };
  /**
   * One class per column, in the order of columnNames.
   */
  private Class    columnClasses[] =
  {  String.class , Long.class   , Long.class    , Long.class , Long.class ,
     Long.class   , Long.class   , Long.class    , Long.class , Long.class , 
     Long.class   , Long.class   , Long.class    , Long.class , Long.class , 
     String.class
  };

  /**
   * Set once in the constructor and applied to every value of the date column.
   */
  private DateFormat dateFormat;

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
    StorageSummaryRow as;
    ActivityDetail ad;
    DateValue d;

    if (row > rowCount || column < 0 || column >= getColumnCount())
      return (null);
    else {
      as = (StorageSummaryRow) rows.get(row);
      ad = as.activity;
      switch (column) {
        case 0:
          // A fresh DateValue is built on each call, carrying this model's format, so the direct
          // and non-direct variants display dates differently.
          d = new DateValue(ad.date.getTime());
          d.setFormat(dateFormat);
          return (d);
        case 1:
          return (new Long(ad.online));
        case 2:
          // The delta columns come from StorageSummaryRow; the other columns are raw values from
          // ActivityDetail.
          return (new Long(as.onlineDelta));
        case 3:
          return (new Long(ad.incOnline));
        case 4:
          return (new Long(ad.transmitted));
        case 5:
          return (new Long(as.transmittedDelta));
        case 6:
          return (new Long(ad.onlineBackup));
        case 7:
          return (new Long(as.onlineBackupDelta));
        case 8:
          return (new Long(ad.files));
        case 9:
          return (new Long(as.filesDelta));
        case 10:
          return (new Long(ad.newFiles));       
        case 11:
          return (new Long(ad.backupFiles));
        case 12:
          return (new Long(as.backupFilesDelta));
        case 13:
          return (new Long(ad.dsSize));
        case 14:
          // Integer division, so 150 becomes 2 and 59 becomes 0.
          return (new Long(ad.actualTime / 60L));
        case 15:
          // The leading spaces pad the client name away from the cell border.
          return ("  " + ad.dsClient);
        default:
          return (null);
      }
    }
  }

  /**
   * <p>Sortiert die Tabelle nach der Spalte <i>column</i></p>
   *
   * @param column Zu sortierende Spalte
   */
  @Override
  public final void sort(int column) {
    // Sorts a copy of the array and writes it back into the same list, so the list object stays
    // the same. A failure is only logged.
    try {
      StorageSummaryRowComparator msrc = new StorageSummaryRowComparator(this,
          column);
      Object[] ars = rows.toArray();

      Arrays.sort(ars,msrc);
      for (int i = 0; i < rows.size(); i++)
        rows.set(i,ars[i]);
      fireTableDataChanged();
    }
    catch (Exception e1) {
      ErrorLogger.log(e1);
    }
  }

  /**
   * <p>Führt einen Refresh dieser Tabelle durch</p>
   *
   * @param events ArrayList, welcher die nun gültigen Daten beinhaltet
   */
  public final void setRows(ArrayList events) {
    //Die Aktivitäten werden zunächst nach dem Datum sortiert und danach
    //alphabetisch nach dsClient; innerhalb desselben dsClient bleibt die
    //Datum-Folge erhalten...
    int            a1;
    StorageSummaryRow as;
    ActivityDetail    ad , ad1 , ad2;
    Object[]       ars;
    String         aktCli;
    long           online = 0;
    long           onlineBackup = 0;
    long           files = 0;
    long           backupFiles = 0;
    long           transmitted = 0L;
    int            oldRowCount = rowCount;
    long           i;
    ArrayList      newEvents;

    // rowCount comes from the input size, before any sorting; rows is rebuilt from scratch below.
    rowCount = events.size();
    rows = new ArrayList(events.size());
    try {
      ars = events.toArray();
      // First pass: order by date, ascending.
      Arrays.sort(ars,new Comparator() {
        public final int compare(Object a,Object b) {
          ActivityDetail left = (ActivityDetail) a;
          ActivityDetail right = (ActivityDetail) b;
          return (left.date.compareTo(right.date));
        }

      });
      // The caller's list is cleared and refilled, so it is reordered in place.
      events.clear();
      for (i=0;i<ars.length;i++) {
        events.add((int)i,ars[(int)i]);
      }

      /*
       * Prüfung, ob die Sortierreihenfolge absteigend ist, d.h. dass die jüngsten
       * Events zuoberst in der Liste stehen
       */
      if(events.size() > 1) {
       // If the first two entries are in descending date order, the whole list is reversed into a
       // new list.
       ad1 = (ActivityDetail) events.get(0);
       ad2 = (ActivityDetail) events.get(1);
       if ( ad2.date.before (ad1.date) ) {
     	  /* Reihenfolge ist absteigend, neue Arraylist erstellen und in vertauschter Reihenfolge wieder befüllen */
     	  newEvents = new ArrayList(events.size());
     	  for (i=0;i<events.size();i++)
     		  newEvents.add((int)i, events.get(events.size() - (int)i - 1 ));
     	  events = newEvents;
         }
      }
      ars = events.toArray();
      // Arrays.sort on objects is stable, so this second pass by dsClient keeps the date order
      // within each client. The deltas below depend on that order.
      Arrays.sort(ars,new Comparator() {
        public final int compare(Object a,Object b) {
          ActivityDetail left = (ActivityDetail) a;
          ActivityDetail right = (ActivityDetail) b;
          return (LocaleCollation.compare(left.dsClient,right.dsClient));
        }

      });
      events.clear();
      for (i=0;i<ars.length;i++) {
        events.add((int)i,ars[(int)i]);
      }
    }
    catch (Exception e2) {
      ErrorLogger.log(e2);
    }
    // aktCli holds the client of the previous row; the running values below always belong to that
    // client.
    aktCli = "";

    for (a1=0;a1<events.size();a1++) {
      // Daten umschaufeln
      as = new StorageSummaryRow(this);
      ad1 = (ActivityDetail) events.get(a1);
      as.activity = new ActivityDetail();
      ad = as.activity;
      ad.sequence = ad1.sequence;
      ad.activityId = ad1.activityId;
      ad.status = ad1.status;
      ad.description = ad1.description;
      ad.elapsed = ad1.elapsed;
      ad.files = ad1.files;
      ad.onlineBackup = ad1.onlineBackup;
      ad.newFiles = ad1.newFiles;
      ad.online = ad1.online;
      ad.dsSize = ad1.dsSize;
      ad.incOnline = ad1.incOnline;
      ad.backupFiles = ad1.backupFiles;
      ad.actualTime = ad1.actualTime;
      ad.transmitted = ad1.transmitted;
      ad.date = ad1.date;
      ad.dsClient = ad1.dsClient;
      // Client changes are compared without regard to case. The first row of each client gets all
      // deltas set to 0 and becomes the baseline.
      if (aktCli.compareToIgnoreCase(ad.dsClient) != 0) {
        // Rücksetzen der Vorwerte bei neuem Kunden
        aktCli = ad.dsClient;
        as.onlineDelta = 0;
        as.transmittedDelta = 0;
        as.onlineBackupDelta = 0;
        as.filesDelta = 0;
        as.backupFilesDelta = 0;
        online = ad.online;
        transmitted = ad.transmitted;
        onlineBackup = ad.onlineBackup;
        files = ad.files;
        backupFiles = ad.backupFiles;
      } else {
        // Alle anderen Datensätze desselben Kunden
        as.onlineDelta = ad.online - online;
        // Each delta is this row minus the previous row of the same client. For example, online
        // values of 500 and then 650 give an online delta of 150.
        as.transmittedDelta = ad.transmitted - transmitted;
        as.onlineBackupDelta = ad.onlineBackup - onlineBackup;
        as.filesDelta = ad.files - files;
        as.backupFilesDelta = ad.backupFiles - backupFiles;
        aktCli = ad.dsClient;
        online = ad.online;
        transmitted = ad.transmitted;
        onlineBackup = ad.onlineBackup;
        files = ad.files;
        backupFiles = ad.backupFiles;
      }
      rows.add(as);
    }

    // The same event pattern as in the other table models: the size change is reported first.
    if (rowCount < oldRowCount)
      fireTableRowsDeleted(rowCount,oldRowCount - 1);
    if (rowCount > oldRowCount)
      fireTableRowsInserted(oldRowCount,rowCount - 1);
    // This re-sorts all clients together by date. The deltas were already computed per client, so
    // they keep their values.
    sort(0); // Daten nach Datum sortieren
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

  /**
   * direct selects the default date format; otherwise the medium style is used.
   */
  public StorageSummaryTableModel(boolean direct) {
    if(direct)
        dateFormat = DateFormats.defaultFormat();
    else
        dateFormat = DateFormats.forStyle(DateFormat.MEDIUM);
  }
}
