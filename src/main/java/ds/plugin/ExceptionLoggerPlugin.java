package ds.plugin;

import ds.errmsg.ErrorMessage;
import ds.util.PluginSettings;

import java.awt.Component;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

/**
 * The EventLogger plugin writes exceptions with a timestamp to the
 * console and to a log file.
 * The log file name is read from the settings, the name given
 * to the constructor is the default.
 */
public abstract class ExceptionLoggerPlugin extends Plugin {

	/** The filename for the events to be written to */
	private String logFile;

	/** The DateFormat for the timestamp */
	private DateFormat dateFormat =
		DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

	/**
	 *Starts the exception logger plugin.
	 */
	@Override
	public final void start() {
		setEnabled(true);
		// The enabled state is written back to the settings, so the constructor reads it at the
		// next start.
		settings.config.set("Plugins", "EventLogger", "enabled");
	}

	/**
	 * Stops the exception logger, there is no cleanup necessary
	 */
	@Override
	public final void stop() {
		setEnabled(false);
		settings.config.set("Plugins", "EventLogger", "disabled");
	}

	/**
	 * Writes an exception stack trace to the console and to the log file.
	 * The plugin does nothing if it has been disabled!
	 * System errors are only logged if the LogSystemErrors setting
	 * is enabled.
	 *
	 * @param	event	The current event in the dispatch chain.
	 * @return	always 2
	 */
	@Override
	public final int handleEvent(PluginEvent event) {
		// Every path returns 2; the PluginManager ignores the value anyway.
		if (!this.enabled)
			return 2;

		// Working only on exceptions here
		if (event.type == 4) {
			try {
				// For system errors, check whether they should be logged at all
				if (event.payload instanceof ErrorMessage) {
					// Reads "EventLogger"/"LogSystemErrors" with a default of "enabled", so system
					// errors are logged unless the setting says otherwise.
					if (this.settings.config.get("EventLogger", "LogSystemErrors", "enabled").trim()
						.compareToIgnoreCase("enabled") != 0) {
						return 2;
					}
				}
				// Get the exception and write it out
				Exception exception = (Exception) event.payload;
				System.out.println("-------------------Exception Logger------------- ");
				System.out.println(this.dateFormat.format(new Date()));
				exception.printStackTrace(System.out);

				// Write the stack trace to the log file, timestamp first
				FileWriter fileWriter = new FileWriter(
					this.settings.config.get("EventLogger", "File", logFile), true);
				PrintWriter printWriter = new PrintWriter(fileWriter);
				printWriter.println("----------------------Exception Logger-------------------");
				printWriter.println(this.dateFormat.format(new Date()));
				exception.printStackTrace(printWriter);
				// Closing the FileWriter without flushing the PrintWriter first relies on the
				// PrintWriter not buffering. If a write fails, the writer is never closed.
				fileWriter.close();

				return 2;
			} catch (Exception e) {
				// just write an error message to the system output
				System.out.println("Error writing error file :(");
				return 2;
			}
		}
		return 2;
	}

	/**
	 * Gets the priority of this plugin, the ExceptionLogger
	 * uses the largest possible value.
	 */
	@Override
	public final int getPriority() {
		// The manager sorts ascending, so the largest priority puts this plugin last in the chain.
		return Integer.MAX_VALUE;
	}

	/**
	 * Creates a new instance of an ExceptionLoggerPlugin; it is enabled
	 * if the settings say so.
	 *
	 * @param parent	Unused
	 * @param store		The PluginSettings object, used for the enabled check
	 * @param filename	The default name of the log file
	 */
	public ExceptionLoggerPlugin(Component parent, PluginSettings store, String filename) {
		super(store);
		this.logFile = filename;

		// Enabled only when the "Plugins"/"EventLogger" setting reads "enabled", case and
		// surrounding blanks ignored.
		setEnabled(this.settings.config.get("Plugins", "EventLogger", "enabled").trim()
			.compareToIgnoreCase("enabled") == 0);
	}
}
