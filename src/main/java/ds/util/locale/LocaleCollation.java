package ds.util.locale;

import java.text.Collator;

/**
 * Compares values in the order of the user's locale: texts by the locale's collation, other
 * values of one class by their natural order.
 */
public final class LocaleCollation
{
	/**
	 * Built once from the locale when the class loads; a later change of locale does not reach it.
	 */
	private static final Collator collator = Collator.getInstance(DateFormats.getLocale());

	private LocaleCollation()
	{
	}

	/**
	 * Two values of the same comparable class that are not texts compare by their natural order;
	 * any other pair compares by the collation of their texts.
	 */
	public static int compare(Object o1, Object o2)
	{
		// Strings are left out so they use the collation. Integers 9 and 10 compare as 9 before
		// 10, while their texts would put "10" first. A null or mixed classes compare as text.
		if (!(o1 instanceof String) && o1 instanceof Comparable && o2 != null && o1.getClass() == o2.getClass())
		{
			return ((Comparable)o1).compareTo(o2);
		}
		return collator.compare(String.valueOf(o1), String.valueOf(o2));
	}

	public static int compareAscending(Object o1, Object o2)
	{
		return compare(o1, o2);
	}

	/**
	 * The reverse of compareAscending.
	 */
	public static int compareDescending(Object o1, Object o2)
	{
		// Swapping the arguments reverses the order.
		return compare(o2, o1);
	}

	public static int compareText(Object o1, Object o2)
	{
		return compare(o1, o2);
	}

	public static int compareLocale(Object o1, Object o2)
	{
		return compare(o1, o2);
	}

	public static int compareCollation(Object o1, Object o2)
	{
		return compare(o1, o2);
	}
}
