package ds.util;

import ds.util.locale.DateFormats;

import java.text.DateFormat;
import java.util.Date;

/**
 * A date that shows itself in a chosen format, the locale's date and time format by default.
 * Table models return it so that cells sort as dates and show as text.
 */
public class DateValue extends Date
{
	/**
	 * Only toString uses this; equals, compareTo and hashCode stay those of Date, so sorting
	 * follows the time.
	 */
	private DateFormat format;

	public DateValue()
	{
		super();
	}

	/**
	 * @param time milliseconds since 1970
	 */
	public DateValue(long time)
	{
		super(time);
	}

	public void setFormat(DateFormat format)
	{
		this.format = format;
	}

	public String toString()
	{
		return (format != null ? format : DateFormats.getDateTimeFormat()).format(this);
	}
}
