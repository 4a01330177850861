package ds.util.locale;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Translates names that the server sends, such as event categories, through the resource bundle
 * ds.util.locale.CATEGORY of the wanted locale.
 */
public final class Localizer
{
	private Localizer()
	{
	}

	/**
	 * Returns the text for name in the bundle of category, or name itself when the bundle or the
	 * entry does not exist.
	 */
	public static String localize(String name, String category, Locale locale)
	{
		try
		{
			// Only MissingResourceException is caught; a null name fails with the
			// NullPointerException from getString.
			return ResourceBundle.getBundle("ds.util.locale." + category, locale).getString(name);
		}
		catch (MissingResourceException e)
		{
			return name;
		}
	}
}
