/*
 * Adapts a list of ScheduleItem records to a read-only Swing table with seven columns. loadRows
 * wraps each item in a type-specific BaseScheduleType chosen by item.type, drops items of any
 * other type, and then fires one data-changed event. getValueAt and getScheduleItem read back
 * through those wrappers by row index. Column headers and column classes are two parallel arrays
 * indexed by column number.
 */
package ds.operator.schedule.model;

import ds.api.ScheduleItem;
import ds.errmsg.Messages;
import ds.operator.schedule.scheduletype.BaseScheduleType;
import ds.operator.schedule.scheduletype.TypeFiveSchedule;
import ds.operator.schedule.scheduletype.TypeFourSchedule;
import ds.operator.schedule.scheduletype.TypeOneSchedule;
import ds.operator.schedule.scheduletype.TypeSixSchedule;
import ds.operator.schedule.scheduletype.TypeThreeSchedule;
import ds.operator.schedule.scheduletype.TypeTwoSchedule;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public final class ScheduleTableModel extends BaseTableModel {

    /**
     * Model rows: one BaseScheduleType per accepted item, in input order. loadRows replaces the
     * whole list each time.
     */
    private ArrayList rows = new ArrayList(0);

    /**
     * One header per column index; its length sets getColumnCount, so columnClasses must keep the
     * same length and order. The first header is blank because that column shows only an icon.
     */
    private String[] columnNames = {
            " ",
            Messages.getString("schedule.table.header.task"),
            Messages.getString("schedule.table.header.detailid"),
            Messages.getString("schedule.table.header.scheduletype"),
            Messages.getString("schedule.table.header.laststarttime"),
            Messages.getString("schedule.table.header.nextscheduletime"),
            Messages.getString("schedule.table.header.schedule.desc")
    };


    /**
     * JTable uses these classes to choose a renderer for each column, so the icon column draws an
     * image and the detail id column is handled as a number.
     */
    private Class[] columnClasses = {
            ImageIcon.class,
            String.class,
            Long.class,
            String.class,
            String.class,
            String.class,
            String.class
    };


    @Override
    public final String getColumnName(int col) {
        // Columns past the end get placeholder text instead of an exception.
        if (col < getColumnCount())
            return columnNames[col];
        else
            return "Error :(";
    }

    @Override
    public final int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public final int getRowCount() {
        return rows.size();
    }

    @Override
    public final Object getValueAt(int row, int col) {
        if ((row > getRowCount()) || (col < 0) || (col >= getColumnCount()))
            return null;
        BaseScheduleType schedule = (BaseScheduleType) rows.get(row);
        switch (col) {
            // image
            case 0:
                return schedule.getIcon();
            // task
            case 1:
                return schedule.getTaskName();
            // task detail id
            case 2:
                return schedule.getDetailId();
            // schedule type
            case 3:
                return schedule.getScheduleTypeName();
            // last start time
            case 4:
                return schedule.getLastStartTime();
            // next schedule
            case 5:
                return schedule.getNextScheduleTime();
            // schedule description
            case 6:
                return schedule.getDescription();
        }
        return "Error";
    }

    /**
     * Rebuilds the rows from a list that must hold ScheduleItem objects. For input types 1, 7 and
     * 3 the result is two rows, TypeOneSchedule then TypeThreeSchedule. Once an item is skipped,
     * model row numbers stop matching positions in the input list.
     */
    public final void loadRows(ArrayList newRows) {
        int oldSize = getRowCount();
        int newSize = newRows.size();
        rows.clear();
        for (int i = 0; i < newSize; i++) {
            ScheduleItem item = (ScheduleItem) newRows.get(i);
            BaseScheduleType sched = null;
            // items of an unknown schedule type are skipped
            switch (item.type) {
                case 1:
                    sched = new TypeOneSchedule(item);
                    break;
                case 2:
                    sched = new TypeTwoSchedule(item);
                    break;
                case 3:
                    sched = new TypeThreeSchedule(item);
                    break;
                case 4:
                    sched = new TypeFourSchedule(item);
                    break;
                case 5:
                    sched = new TypeFiveSchedule(item);
                    break;
                case 6:
                    sched = new TypeSixSchedule(item);
                    break;
            }
            if (sched != null) {
                rows.add(sched);
            }
        }
        // A single full refresh after the rebuild makes views re-read the row count, which can
        // shrink as well as grow.
        fireTableDataChanged();
    }

    @Override
    public final Class getColumnClass(int col) {
        return columnClasses[col];
    }

    @Override
    public final boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Returns the wrapped ScheduleItem for a row counted among accepted items only, not for a
     * position in the list given to loadRows.
     */
    public final ScheduleItem getScheduleItem(int row) {
        return ((BaseScheduleType) rows.get(row)).getItem();
    }
}
