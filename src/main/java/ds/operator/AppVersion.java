/*
 * Holds the application version strings, set once when the class loads.
 */
package ds.operator;

public final class AppVersion
{
	public static String version;
	public static String productVersion;

	static
	{
		int[] ver = {14, 1, 0, 0};
		version = "14.1.0.0";
		productVersion = "14.1.0.0";
	}
}
