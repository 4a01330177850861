package ds.util.locale;

import java.text.DateFormat;
import java.util.Locale;

/**
 * Date and time formats of the user's locale. Each call returns a new format, so callers may
 * change it.
 */
public final class DateFormats
{
	private DateFormats()
	{
	}

	/**
	 * The locale that dates and numbers are shown in.
	 */
	public static Locale getLocale()
	{
		// Read at each call, so a change of the default locale shows in formats created
		// afterwards.
		return Locale.getDefault();
	}

	/**
	 * Same as getLocale.
	 */
	public static Locale locale()
	{
		return getLocale();
	}

	/**
	 * Date and time format in the given DateFormat styles, for example SHORT and MEDIUM.
	 */
	public static DateFormat getFormat(int dateStyle, int timeStyle)
	{
		// A fresh instance each call, so a caller may change its pattern or time zone without
		// affecting others.
		return DateFormat.getDateTimeInstance(dateStyle, timeStyle, getLocale());
	}

	/**
	 * Date and time format in the default style.
	 */
	public static DateFormat getDateTimeFormat()
	{
		return getFormat(DateFormat.DEFAULT, DateFormat.DEFAULT);
	}

	/**
	 * Same as getDateTimeFormat.
	 */
	public static DateFormat dateTime()
	{
		return getDateTimeFormat();
	}

	/**
	 * Date-only format in the given DateFormat style.
	 */
	public static DateFormat getDateFormat(int style)
	{
		return DateFormat.getDateInstance(style, getLocale());
	}

	/**
	 * Same as getDateFormat(int).
	 */
	public static DateFormat forStyle(int style)
	{
		return getDateFormat(style);
	}

	/**
	 * Same as getDateFormat(int).
	 */
	public static DateFormat ofStyle(int style)
	{
		return getDateFormat(style);
	}

	/**
	 * Date-only format in the default style.
	 */
	public static DateFormat getDateFormat()
	{
		return getDateFormat(DateFormat.DEFAULT);
	}

	/**
	 * Same as getDateFormat().
	 */
	public static DateFormat defaultFormat()
	{
		return getDateFormat();
	}

	/**
	 * Time-only format in the given DateFormat style.
	 */
	public static DateFormat timeFormat(int style)
	{
		return DateFormat.getTimeInstance(style, getLocale());
	}
}
