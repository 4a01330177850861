/*
 * Checks that a PluginManager built from PluginEntry factories keeps its plugins sorted by
 * ascending getPriority, with load order kept among equal priorities, and that dispatch hands an
 * event to them in that order. Each Recorder appends its name to a log shared with the test, so
 * the call order can be read afterwards.
 */
package ds.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * Tests the order in which a PluginManager keeps and calls its plugins.
 */
public class PluginManagerTest {

    /** Plugin of a fixed priority that records each event it gets. */
    private static final class Recorder extends Plugin {
        final String name;
        final int priority;
        final ArrayList log;

        Recorder(String name, int priority, ArrayList log) {
            super(null);
            this.name = name;
            this.priority = priority;
            this.log = log;
        }

        public String getName() { return name; }
        public Component getComponent() { return null; }
        public int getPriority() { return priority; }
        public void start() { }
        public void stop() { }
        public int handleEvent(PluginEvent e) {
            log.add(name);
            return 2;
        }
    }

    private static PluginManager load(Plugin[] plugins) {
        PluginEntry[] entries = new PluginEntry[plugins.length];
        for (int i = 0; i < plugins.length; i++) {
            final Plugin p = plugins[i];
            // Each entry ignores its arguments and returns the prepared plugin, so the manager
            // loads exactly these instances.
            entries[i] = (parent, settings) -> p;
        }
        // The manager is an empty anonymous subclass; loadPlugins gets the same entries and null
        // for both remaining arguments.
        PluginManager manager = new PluginManager(entries) { };
        manager.loadPlugins(entries, null, null);
        return manager;
    }

    @Test
    public void eventsReachPluginsInAscendingPriority() {
        ArrayList log = new ArrayList();
        // Loaded in descending priority, so the log reads first, default, last only if the manager
        // reorders them; Integer.MAX_VALUE and -5 check that the extremes still sort to the ends.
        PluginManager manager = load(new Plugin[] {
            new Recorder("last", Integer.MAX_VALUE, log),
            new Recorder("default", 1000, log),
            new Recorder("first", -5, log),
        });

        manager.dispatch(new PluginEvent(4, null, null));

        assertEquals(Arrays.asList("first", "default", "last"), log);
    }

    @Test
    public void equalPrioritiesKeepLoadOrder() {
        ArrayList log = new ArrayList();
        Plugin a = new Recorder("a", 5, log);
        Plugin b = new Recorder("b", 5, log);
        Plugin c = new Recorder("c", 1, log);
        // c has the lowest priority and goes first; a and b tie at 5 and must keep their load
        // order.
        PluginManager manager = load(new Plugin[] { a, b, c });

        assertSame(c, manager.plugins.get(0));
        assertSame(a, manager.plugins.get(1));
        assertSame(b, manager.plugins.get(2));
    }
}
