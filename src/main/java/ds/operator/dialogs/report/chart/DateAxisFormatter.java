/*
 * Labels a numeric chart axis with dates: each value counts units of the chosen calendar field
 * from a start date.
 */
package ds.operator.dialogs.report.chart;

import ds.chart.base.AxisLabelFormatter;
import ds.chart.base.ChartElement;

import ds.util.locale.DateFormats;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

final class DateAxisFormatter implements AxisLabelFormatter {
	public Date origin = new Date();
	public int calendarField = Calendar.DAY_OF_YEAR;
	private GregorianCalendar calendar = new GregorianCalendar();
	private DateFormat formatter = DateFormats.forStyle(DateFormat.MEDIUM);
	@Override
	public final String describe(final ChartElement source) {
		return "Error: should not be called";
	}
	@Override
	public final String formatValue(final long v) {
		// The shared calendar is reset from origin on every call, so value 3 with the day field
		// gives origin plus three days.
		this.calendar.setTime(this.origin);
		this.calendar.add(this.calendarField, (int)v);
		return this.formatter.format(this.calendar.getTime());
	}
}
