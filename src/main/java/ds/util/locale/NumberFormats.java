package ds.util.locale;

import java.text.NumberFormat;

/**
 * Number formats of the user's locale. Each call returns a new copy, so callers may change it.
 */
public final class NumberFormats
{
	private static NumberFormat numberFormat;

	private NumberFormats()
	{
	}

	/**
	 * Builds the shared number format for the current locale; a later locale change takes effect
	 * after the next call.
	 */
	public static void initialize()
	{
		// The locale is read now; formats handed out later copy this one.
		numberFormat = NumberFormat.getNumberInstance(DateFormats.getLocale());
	}

	/**
	 * Number format with the locale's grouping and decimal signs.
	 */
	public static NumberFormat getNumberFormat()
	{
		if (numberFormat == null)
		{
			initialize();
		}
		// A clone, so a caller changing the digits or grouping does not change the shared format.
		return (NumberFormat)numberFormat.clone();
	}

	public static NumberFormat get()
	{
		return getNumberFormat();
	}

	public static NumberFormat getInstance()
	{
		return getNumberFormat();
	}

	public static NumberFormat getFormat()
	{
		return getNumberFormat();
	}

	public static NumberFormat create()
	{
		return getNumberFormat();
	}

	/**
	 * Number format that rounds to whole numbers.
	 */
	public static NumberFormat getIntegerFormat()
	{
		// Built new each call and not from the shared format. NumberFormat rounds half to even
		// here, so 2.5 shows as 2.
		return NumberFormat.getIntegerInstance(DateFormats.getLocale());
	}
}
