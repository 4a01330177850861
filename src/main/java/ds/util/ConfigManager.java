package ds.util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * The program's named settings files, NAME.ini in the user's home folder. Each name is read once
 * and shared.
 */
public final class ConfigManager
{
	/**
	 * Keys are the names as given, so names differing only in case get separate objects.
	 */
	private static HashMap configs = new HashMap();

	/** The settings of this name. */
	public IniFile ini;

	/** The same settings, under the name that the preference readers use. */
	public IniFile preferences;

	private ConfigManager(String name)
	{
		ini = new IniFile(new File(System.getProperty("user.home"), name + ".ini"));
		// One object under two names: a change through either shows in the other.
		preferences = ini;
	}

	/**
	 * Returns the settings of this name, reading the file on first use.
	 */
	public static synchronized ConfigManager get(String name)
	{
		ConfigManager config = (ConfigManager)configs.get(name);
		if (config == null)
		{
			config = new ConfigManager(name);
			configs.put(name, config);
		}
		return config;
	}

	/**
	 * Writes the settings of this name to their file; a failure is logged.
	 */
	public static void save(String name)
	{
		// Saving a name that was never read reads its file first through get, then writes it back.
		try
		{
			get(name).ini.save();
		}
		catch (IOException e)
		{
			ds.errmsg.ErrorLogger.log(e);
		}
	}
}
