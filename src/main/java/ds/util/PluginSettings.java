package ds.util;

/**
 * The settings that plugins read and write.
 */
public class PluginSettings
{
	/** Sections and values of the plugins, for example "Plugins"/"EventLogger". */
	public IniFile config;

	public PluginSettings(IniFile config)
	{
		// Changes made through config reach the file only when it is saved.
		this.config = config;
	}
}
