/*
 * Adapts a list of ActivityDetail records to a Swing table, one record per row; getValueAt turns
 * one field of a record into the object for one column, turning codes into labels and dates into
 * DateValue. Column titles and classes sit in two parallel static arrays indexed by column, and
 * the switch in getValueAt must keep the same order, since the class declared for a column must
 * fit what that column returns. setRecords swaps in a new list and fires a full data change, after
 * which the table asks again for counts and cells.
 */
package ds.operator.tables;

import app.operator.dialogs.ActivityLogDialog;
import app.operator.dialogs.ActivityType;
import ds.api.ActivityDetail;
import ds.errmsg.Messages;
import ds.util.DateValue;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;

/**
 * Read-only table of the activity log, one ActivityDetail a row, with twenty columns in the order
 * of columnNames and columnClasses: column 2 is the activity type, 3 its description and 15 the
 * backup set id.
 */
public final class ActivityTableModel extends BaseTableModel {

  /**
   * Starts empty, so the table can ask for its row count before setRecords is first called.
   */
  private ArrayList activities = new ArrayList(0);

  /**
   * Titles are looked up once, when the class is initialized; the array length is what
   * getColumnCount reports, so a new column needs a title here, a class below and a case in
   * getValueAt.
   */
  private static String[] columnNames = {Messages.getString("common.accountno"),
                                         Messages.getString("common.dsclient"),
                                         Messages.getString("table.activitylog.type"),
                                         Messages.getString("common.description"),
                                         Messages.getString("common.id"),
                                         Messages.getString("table.activitylog.system"),
                                         Messages.getString("table.activitylog.start"),
                                         Messages.getString("table.activitylog.end"),
                                         Messages.getString("table.activitylog.user"),
                                         Messages.getString("table.activitylog.status"),
                                         Messages.getString("table.activitylog.files"),
                                         Messages.getString("table.activitylog.online"),
                                         Messages.getString("table.activitylog.changed"),
                                         Messages.getString("table.activitylog.transmitted"),
                                         Messages.getString("table.activitylog.stored"),
                                         Messages.getString("table.activitylog.setid"),
                                         Messages.getString("table.activitylog.elapsed"),
                                         Messages.getString("table.activitylog.newfiles"),
                                         Messages.getString("table.activitylog.errors"),
                                         Messages.getString("table.activitylog.setname")};

  /**
   * Must match what getValueAt returns per column: columns 4, 5 and 10 to 18 give Long, 6 and 7
   * give DateValue (7 may give null), and the rest give String.
   */
  private static Class[] columnClasses = {String.class, String.class, String.class, String.class,
                                          Long.class, Long.class, DateValue.class, DateValue.class,
                                          String.class, String.class, Long.class, Long.class,
                                          Long.class, Long.class, Long.class, Long.class,
                                          Long.class, Long.class, Long.class, String.class};

  /**
   * Replaces the rows with these activities (ActivityDetail).
   */
  public final void setRecords(ArrayList activities) {
    // The list given is kept itself, not copied, so changes made to it later reach the table only
    // after another setRecords or table event.
    this.activities = activities;
    fireTableDataChanged();
  }

  /**
   * @return the activity of a row
   */
  public final ActivityDetail getActivity(int row) {
    return (ActivityDetail) activities.get(row);
  }

  public final int getRowCount() {
    return activities.size();
  }

  public final int getColumnCount() {
    return columnNames.length;
  }

  public final String getColumnName(int column) {
    return columnNames[column];
  }

  public final Class getColumnClass(int column) {
    return columnClasses[column];
  }

  public final Object getValueAt(int row, int column) {
    ActivityDetail a = getActivity(row);
    switch (column) {
      case 0:
        return a.accountNo;
      case 1:
        return a.dsClient;
      case 2:
        // The numeric code is boxed as an Integer to look up its ActivityType; when no type is
        // found the code itself is shown, so an unknown code 42 appears as "42".
        ActivityType type = (ActivityType) ActivityLogDialog.ACTIVITY_TYPES.get(Integer.valueOf(a.activityType));
        return type != null ? type.label : String.valueOf(a.activityType);
      case 3:
        return a.description;
      case 4:
        return Long.valueOf(a.activityId);
      case 5:
        return Long.valueOf(a.systemId);
      case 6:
        return new DateValue(a.fromDate.getTime());
      case 7:
        // An activity that still runs has no end yet.
        return a.toDate.getTime() == 0 ? null : new DateValue(a.toDate.getTime());
      case 8:
        return a.user;
      case 9:
        // Status 2 gets a message that carries the error count, so with 5 errors the text "5"
        // fills it in; any other status n is shown with the message under key
        // table.activitylog.status.n.
        return a.status == 2 ? Messages.format("table.activitylog.status.2", String.valueOf(a.errors))
            : Messages.getString("table.activitylog.status." + a.status);
      case 10:
        return Long.valueOf(a.files);
      case 11:
        return Long.valueOf(a.online);
      case 12:
        return Long.valueOf(a.incOnline);
      case 13:
        return Long.valueOf(a.transmitted);
      case 14:
        return Long.valueOf(a.dsSize);
      case 15:
        return Long.valueOf(a.backupSetId);
      case 16:
        return Long.valueOf(a.elapsed);
      case 17:
        return Long.valueOf(a.newFiles);
      case 18:
        return Long.valueOf(a.errors);
      // Any column index past 18 reaches this default, which is column 19, the backup set name.
      default:
        return a.backupSetName;
    }
  }
}
