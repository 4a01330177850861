package ds.plugin;

import ds.util.PluginSettings;

import java.awt.Component;

/**
 * Base class of the plugins that a PluginManager creates and
 * to which it dispatches events.
 */
public abstract class Plugin {

	/** Flag to determine if this Plugin will be called */
	public boolean enabled = false;

	/** The Plugins name */
	public abstract String getName();

	public abstract Component getComponent();

	/** PluginSettings object, users will read settings here */
	public PluginSettings settings;

	/**
	 * Determines if this Plugin is enabled.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Gets the priority of this Plugin, used to sort the event
	 * calling order.
	 * The default priority is 1000.
	 */
	public int getPriority() {
		// Lower values run earlier, because the PluginManager sorts ascending.
		return 1000;
	}

	/**
	 * Starts the Plugin.
	 */
	public abstract void start();

	/**
	 * Called when the Plugin must stop its operation.
	 */
	public abstract void stop();

	/**
	 * The handleEvent method receives the PluginEvent and decides what to
	 * do with it.
	 */
	public abstract int handleEvent(PluginEvent e);

	/**
	 * Initializes the Plugin.
	 *
	 * @param store		PluginSettings object
	 */
	public Plugin(PluginSettings store) {
		this.settings = store;
	}
}
