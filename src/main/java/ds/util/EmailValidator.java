package ds.util;

import java.util.regex.Pattern;

/**
 * Checks the form of an e-mail address: a local part, one '@' and a domain of at least two dotted
 * parts, with no blanks.
 */
public final class EmailValidator
{
	private static final Pattern ADDRESS = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");

	private EmailValidator()
	{
	}

	/**
	 * True when address has the form name@domain.tld.
	 */
	public static boolean isValid(String address)
	{
		return ADDRESS.matcher(address).matches();
	}
}
