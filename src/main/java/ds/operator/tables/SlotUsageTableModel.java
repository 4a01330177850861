/*
 * Lays out usage records as a grid with one column per day of the chosen month and one row per
 * time slot of slotMinutes. setEvents clips each record to the month, then marks whole minutes in
 * the blocked, system or charged per-minute grid. Cells count the system and charged minutes in
 * their slot, and getEventsAt lists the raw records that overlap a slot. setEvents must run before
 * the grid is read, because it sets slotMinutes and the row and column counts. The shared calendar
 * is reused by getColumnName and setEvents.
 */
package ds.operator.tables;

import ds.api.UsageRecord;
import ds.errmsg.ErrorLog;
import ds.errmsg.Messages;
import ds.util.locale.DateFormats;
import ds.util.table.BaseTableModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

/**
 * Grid model for storage usage per time slot (rows) and day of the month (columns).
 */

public final class SlotUsageTableModel extends BaseTableModel {

    private ArrayList events = new ArrayList(0);

    /**
     * Scratch calendar shared by getColumnName and setEvents; each call resets it with setTime
     * before use.
     */
    private GregorianCalendar calendar = new GregorianCalendar();
    private Date monthDate = new Date();

    /**
     * Slot length in minutes, set by setEvents. With 30 minutes the grid has 1440 / 30 = 48 rows,
     * and row 3 covers minutes 90 to 119.
     */
    int slotMinutes;
    private int dayCount = 0, slotCount = 0;

    // 1440 minutes per day + 2
    private boolean[][] systemGrid = new boolean[32][1442];
    /**
     * Grids are indexed [day of month - 1][minute of day], 0 to 1439. The spare width is there
     * because an event's span can spill past the last day's final minute.
     */
    private boolean[][] chargedGrid = new boolean[32][1442];
    private boolean[][] blockedGrid = new boolean[32][1442];

    public final int getRowCount() {
        return slotCount;
    }

    /**
     * Column 0 is day 1 of monthDate's month; the header is the weekday and day number in the
     * application's locale.
     */
    public final String getColumnName(int columnIndex) {
        calendar.setTime(monthDate);
        calendar.set(GregorianCalendar.DAY_OF_MONTH, columnIndex + 1);
        SimpleDateFormat sdf = null;
        return (sdf = new SimpleDateFormat("EEE dd", DateFormats.getLocale())).format(calendar.getTime());
    }

    public final int getColumnCount() {
        return dayCount;
    }

    /**
     * True as soon as any minute inside the slot is marked blocked.
     */
    public final boolean isBlocked(int slot, int colIndex) {
        int slMin = slot * slotMinutes;
        for (int i = slMin; i < slMin + slotMinutes; i++) {
            if (blockedGrid[colIndex][i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the marked minutes in the slot, from 0 up to slotMinutes.
     */
    public final int countCharged(int slot, int colIndex) {
        int cnt = 0;
        int slMin = slot * slotMinutes;
        for (int i = slMin; i < slMin + slotMinutes; i++) {
            if (chargedGrid[colIndex][i]) {
                cnt++;
            }
        }
        return cnt;
    }

    public final int countSystem(int slot, int colIndex) {
        int cnt = 0;
        int slMin = slot * slotMinutes;
        for (int i = slMin; i < slMin + slotMinutes; i++) {
            if (systemGrid[colIndex][i]) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Builds the slot window on that day from minutes since midnight. For the last slot the end
     * hour is 24; the calendar is lenient, so that rolls over to midnight of the next day.
     */
    public final ArrayList getEventsAt(int slot, int colIndex) {
        GregorianCalendar cal1 = new GregorianCalendar();
        GregorianCalendar cal2 = new GregorianCalendar();
        int slStart = slot * slotMinutes;
        int slEnd = (slot + 1) * slotMinutes;
        cal1.setTime(monthDate);
        cal1.set(GregorianCalendar.DAY_OF_MONTH, colIndex + 1);
        cal1.set(GregorianCalendar.HOUR_OF_DAY, slStart / 60);
        cal1.set(GregorianCalendar.MINUTE, slStart % 60);
        cal1.set(GregorianCalendar.SECOND, 0);
        cal2.setTime(monthDate);
        cal2.set(GregorianCalendar.DAY_OF_MONTH, colIndex + 1);
        cal2.set(GregorianCalendar.HOUR_OF_DAY, slEnd / 60);
        cal2.set(GregorianCalendar.MINUTE, slEnd % 60);
        cal2.set(GregorianCalendar.SECOND, 0);
        Date slotStart = cal1.getTime();
        Date slotEnd = cal2.getTime();

        ArrayList list = new ArrayList();
        UsageRecord ui;
        for (Iterator i = events.iterator(); i.hasNext(); ) {
            ui = (UsageRecord) i.next();
            // Records with charged, blocked and amount all zero never appear. The overlap test is
            // strict, so a record that ends exactly at slotStart is left out.
            if (ui.charged != 0 || ui.blocked != 0 || ui.amount != 0) {
                if (ui.end.after(slotStart) && ui.start.before(slotEnd)) {
                    list.add(ui);
                }
            }
        }
        return list;
    }

    /**
     * Adds system and charged minutes, which may overlap, and caps the sum at the slot length.
     * With 30-minute slots, 20 + 15 = 35 is shown as "30 min".
     */
    public final Object getValueAt(int rowIndex, int colIndex) {
        int q = countSystem(rowIndex, colIndex) +
                countCharged(rowIndex, colIndex);
        if (q > 0) {
            if (q > slotMinutes) q = slotMinutes;
            return q + " " + Messages.getString("common.short.minute") + " ";
        }
        return "";
    }

    public final void setEvents(ArrayList events, int slotMins, Date monthDate) {
        int lastSlotCount = slotCount;
        // slotMins must be a positive divisor of 1440 for the slots to tile the day; zero throws
        // ArithmeticException here, before any state is touched.
        slotCount = 1440 / slotMins;
        slotMinutes = slotMins;
        this.events = events;
        this.calendar.setTime(monthDate);
        this.monthDate = monthDate;
        this.calendar.set(GregorianCalendar.DAY_OF_MONTH, 1);

        int month = this.calendar.get(GregorianCalendar.MONTH);
        dayCount = 0;
        // Steps a day at a time from day 1 until the month changes, so dayCount is the month's
        // length, for example 28 for a non-leap February.
        for (; month == this.calendar.get(GregorianCalendar.MONTH); dayCount++)
            this.calendar.add(GregorianCalendar.DAY_OF_MONTH, 1);

        try {
            // Resets day rows 0 to 30 of every grid before the new events are painted.
            for (int i = 0; i < 31; i++) {
                for (int l = 0; l < (1442); l++) {
                    systemGrid[i][l] = false;
                    chargedGrid[i][l] = false;
                    blockedGrid[i][l] = false;
                }
            }

            GregorianCalendar monthStart = new GregorianCalendar();
            GregorianCalendar monthEnd = new GregorianCalendar();
            monthStart.setTime(this.monthDate);
            monthStart.set(GregorianCalendar.DAY_OF_MONTH, 1);
            monthStart.set(GregorianCalendar.HOUR_OF_DAY, 0);
            monthStart.set(GregorianCalendar.MINUTE, 0);
            // The month window runs from 00:00:01 on day 1 to 23:59:59 on the last day; records
            // are clipped to it, so a record that starts the month before begins at day 1.
            monthStart.set(GregorianCalendar.SECOND, 1);
            monthEnd.setTime(monthStart.getTime());
            monthEnd.add(GregorianCalendar.MONTH, 1);
            monthEnd.add(GregorianCalendar.DAY_OF_YEAR, -1);
            monthEnd.set(GregorianCalendar.HOUR_OF_DAY, 23);
            monthEnd.set(GregorianCalendar.MINUTE, 59);
            monthEnd.set(GregorianCalendar.SECOND, 59);

            UsageRecord ui;
            Date eventStart, eventEnd;
            for (Iterator i = this.events.iterator(); i.hasNext(); ) {
                ui = (UsageRecord) i.next();
                eventStart = new Date(ui.start.getTime());
                eventEnd = new Date(ui.end.getTime());
                if (monthStart.getTime().after(eventStart)) {
                    eventStart = monthStart.getTime();
                }
                if (monthEnd.getTime().before(eventEnd)) {
                    eventEnd = monthEnd.getTime();
                }
                calendar.setTime(eventStart);
                int rowIndex = calendar.get(GregorianCalendar.DAY_OF_MONTH) - 1;
                int colIndex = calendar.get(GregorianCalendar.MINUTE) +
                        (calendar.get(GregorianCalendar.HOUR_OF_DAY) * 60);
                // The start is truncated to its minute and the end is rounded up to the next whole
                // minute. For 10:05:30 to 10:07:10 that gives 10:05 to 10:08, which is 3 minutes,
                // and minutes 605, 606 and 607 are marked.
                calendar.set(GregorianCalendar.SECOND, 0);
                long ll = calendar.getTime().getTime();
                calendar.setTime(eventEnd);
                if (calendar.get(GregorianCalendar.SECOND) > 0) {
                    calendar.add(GregorianCalendar.MINUTE, 1);
                    calendar.set(GregorianCalendar.SECOND, 0);
                }
                int length = (int) ((calendar.getTime().getTime() - ll) / (60 * 1000));
                // Blocked events only mark blocked minutes; otherwise system and charged minutes are marked
                if (ui.blocked > 0) {
                    for (int k = 0; k < length; k++) {
                        blockedGrid[rowIndex][colIndex] = true;
                        colIndex++;
                        // Reaching minute 1440 wraps to minute 0 of the next day's row, so a
                        // record that crosses midnight continues on the following day.
                        if (colIndex >= 1440) {
                            colIndex = 0;
                            rowIndex++;
                        }
                    }
                    continue;
                } else if (ui.source.equalsIgnoreCase("System") && ui.amount > 0 && ui.charged == 0) {
                    for (int k = 0; k < length; k++) {
                        systemGrid[rowIndex][colIndex] = true;
                        colIndex++;
                        if (colIndex >= 1440) {
                            colIndex = 0;
                            rowIndex++;
                        }
                    }
                }

                if (ui.charged != 0 && ui.amount > 0) {
                    for (int k = 0; k < length; k++) {
                        chargedGrid[rowIndex][colIndex] = true;
                        colIndex++;
                        if (colIndex >= 1440) {
                            colIndex = 0;
                            rowIndex++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        // Structure changed, not just data, because both the day columns and the slot rows may
        // differ from the previous month.
        fireTableStructureChanged();
    }

    public final Class getColumnClass(int c) {
        return String.class;
    }

    public final boolean isCellEditable(int rowIndex, int colIndex) {
        return false;
    }
}
