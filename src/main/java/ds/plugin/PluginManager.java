package ds.plugin;

import ds.errmsg.ErrorLogger;
import ds.util.PluginSettings;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Implements a thin PluginManager that is used by some other classes to
 * manage their Plugins.
 */
public abstract class PluginManager {

    /** Plugin entries given to the constructor */
    public PluginEntry[] pluginEntries;

    /** List of 'registered' Plugins */
    public ArrayList plugins = new ArrayList();

    /**
     * This method creates the Plugins from the given entries and keeps
     * the list sorted by priority.
     */
    public final void loadPlugins(
        PluginEntry[] entries,
        Component parent,
        PluginSettings settings) {

        // Clear the registered plugins
        if (plugins.size() > 0)
            plugins.clear();

        // Go through all PluginEntry objects and instantiate them.

        for (int i = 0; i < entries.length; i++) {
            // Each entry is created on its own, so one failing plugin is logged and skipped while
            // the rest still load.
            try {

                // try to create the Plugin from the entry;
                // when this fails, then the plugin is bad somehow...
                addEntry(entries[i].create(parent, settings));

            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }

    /**
     * Adds a new Plugin to the list of Plugins and sorts the chain again.
     */
    private void addEntry(Plugin plugin) {
        this.plugins.add(plugin);
        // The list is sorted again after every add: n plugins cost n sorts, but the list stays
        // ordered at each step.
        sortList();
    }

    /**
     * This method implements sorting the list of plugins by priority.
     */
    private void sortList() {
        PrioritizedPlugin[] sort = new
            PrioritizedPlugin[this.plugins.size()];

        // Collect all Plugins from the list into the array
        for (int i = 0; i < this.plugins.size(); i++) {
            sort[i] = new PrioritizedPlugin(this);
            sort[i].priority = ((Plugin) this.plugins.get(i)).getPriority();
            sort[i].plugin = (Plugin) this.plugins.get(i);
        }

        // Ascending by priority. Arrays.sort on objects is stable, so equal priorities keep their
        // load order.
        Arrays.sort(sort, new Comparator<PrioritizedPlugin>() {
            @Override
            public int compare(PrioritizedPlugin first, PrioritizedPlugin second) {
                return Integer.compare(first.priority, second.priority);
            }
        });
        for (int i = 0; i < this.plugins.size(); i++) {
            this.plugins.set(i, sort[i].plugin);
        }
    }

    /**
     * Dispatches an event to all Plugins in list order.
     * Returns 2 if there was at least one Plugin, 0 otherwise.
     */
    public final int dispatch(PluginEvent event) {
        int ret = 0;

        // No copy of the list is made, so loading plugins while a dispatch runs can throw
        // ConcurrentModificationException.
        for (Plugin plugin : (ArrayList<Plugin>) this.plugins) {
            // Dispatch the Plugin's event; its result is ignored
            plugin.handleEvent(event);
            ret = 2;
        }
        return ret;
    }

    /**
     * Initializes the PluginManager with the PluginEntries given
     * here, use the loadPlugins() method to add them.
     */
    public PluginManager(PluginEntry[] entries) {
        this.pluginEntries = entries;
    }
}
