package ds.plugin;

/**
 * Pairs a Plugin with its priority so that the PluginManager
 * can sort the Plugins.
 */
public final class PrioritizedPlugin {

    public int priority = 0;
    Plugin plugin = null;

    /**
     * The manager argument is not stored.
     */
    protected PrioritizedPlugin(PluginManager manager) {
    }
}
