/*
 * Wraps one of two monitor models behind a sorting layer and switches between them when the caller
 * asks for list or detail mode. setItems is the main path: it swaps the inner model if the mode
 * changed, filters daily and hourly records out of the incoming list according to the show flags,
 * and hands the list to the inner model. It then rebuilds the sort index and re-sorts on the
 * active column. getMonitorItem maps a view row back to the inner model's row.
 */
package ds.operator.tables;

import ds.api.ActivityRecord2;
import ds.operator.tables.monitor.CdpMonitorTableModel;
import ds.operator.tables.monitor.MonitorTableModel;
import ds.operator.tables.monitor.SysActMonitorTableModel;
import ds.operator.util.ValueFormatter;
import ds.util.table.allsorter.SortableTableModel;

import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;

public final class SortedMonitorTableModel extends SortableTableModel {
  /**
   * Set through setTable and passed to configureColumns whenever the inner model is switched, so
   * it needs setting before the first mode change.
   */
  private JTable table;

  // If monitorMode is false "Detail Mode" is displayed, otherwise "List Mode" is displayed.
  private boolean monitorMode = false;

  private SysActMonitorTableModel listMonitor = new SysActMonitorTableModel();
  private CdpMonitorTableModel detailMonitor = new CdpMonitorTableModel();

  private boolean showDaily = true;
  private boolean showHourly = true;

  public SortedMonitorTableModel() {
    setModel(detailMonitor);
    // The detail model is installed first, matching monitorMode starting as false.
    fullSortEnabled = true;
  }

  public final Object getValueAt(int rowIndex, int columnIndex) {
    Object value = super.getValueAt(rowIndex, columnIndex);
    if (columnIndex == 0) {
      // Column 0 of the inner model yields a LeafRef, whose state and detail are turned into
      // display text here; other columns pass through unchanged.
      LeafRef state = (LeafRef)value;
      return ValueFormatter.formatState(state.state, state.detail);
    } else {
      return value;
    }
  }

  public final void sortSegments() {
    MonitorTableModel monitorTableModel = (MonitorTableModel) getModel();

    monitorTableModel.configureColumns(table);
  }

  public final void setTable(JTable table) {
    this.table = table;
  }

  public final ActivityRecord2 getMonitorItem(int rowIndex) {
    MonitorTableModel monitorTableModel = (MonitorTableModel) getModel();
    // The row index is first mapped through the sort order, so a sorted view still returns the
    // record shown on that row.
    return monitorTableModel.getRow(toModelRow(rowIndex));
  }

  public final void clearMonitor() {
    MonitorTableModel monitorTableModel = (MonitorTableModel) getModel();
    monitorTableModel.clear();
    // The sort index is rebuilt after clearing so it does not keep positions of rows that no
    // longer exist.
    rebuildIndex();
    fireTableDataChanged();
  }

  public final void setItems(List activity, boolean monitorMode) {

    if (this.monitorMode != monitorMode) {
      this.monitorMode = monitorMode;
      if (this.monitorMode) setModel(listMonitor);
      else setModel(detailMonitor);

      fireTableStructureChanged(); // just to force column initialisation
      // Runs after the structure event so the new model's columns are set up on the table.
      sortSegments();
    }

    MonitorTableModel monitorTableModel = (MonitorTableModel) getModel();

    // The filter runs only when at least one kind is hidden. It removes through the iterator from
    // the caller's own list, so those records are also gone from the caller's list afterwards.
    if (!(showDaily && showHourly)) {
      // Iterate through table items and remove those that should not be shown
      for(Iterator iterator = activity.iterator(); iterator.hasNext();) {
        ActivityRecord2 record = (ActivityRecord2) iterator.next();
        if (record.jobType == 109L && !showDaily) {
          // We remove daily activity
          iterator.remove();
        } else if (record.jobType == 130L && !showHourly) {
          // We remove hourly activity
          iterator.remove();
        }
      }
    }


    monitorTableModel.setRows(activity);
    // The index must be rebuilt after the rows change and before re-sorting, so the sort works on
    // the new row set.
    rebuildIndex();
    // If we have sorting we perform it again
    if (getSortColumn() >= 0) sortByColumn(getSortColumn(), ascending);
    fireTableDataChanged();
  }

  public final void setShowDaily(boolean showDaily) {
    // Takes effect on the next setItems call; rows already shown are not filtered again.
    this.showDaily = showDaily;
  }

  public final void setShowHourly(boolean showHourly) {
    this.showHourly = showHourly;
  }
}
