package ds.plugin;

import ds.util.PluginSettings;

import java.awt.Component;

/**
 * Describes one Plugin that a PluginManager loads, and creates it.
 */
public interface PluginEntry {

    /**
     * Creates the Plugin of this entry; throws when the plugin
     * cannot be made.
     */
    Plugin create(Component parent, PluginSettings settings) throws Exception;
}
