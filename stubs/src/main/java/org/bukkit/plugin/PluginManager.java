// Stand-in for the Bukkit API: the loaded plug-ins and the listeners' @EventHandler methods.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.*;
import java.util.Map.Entry;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.event.*;

public class PluginManager {
    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();
    private final List<Entry<EventHandler, Consumer<Event>>> handlers = new CopyOnWriteArrayList<>();

    public Plugin getPlugin(String name) {
        for (Plugin p : plugins) if (p.getName().equals(name)) return p;
        return null;
    }

    public void enablePlugin(Plugin plugin) {
        // The plug-in is added and enabled again on each call, while Bukkit skips a plug-in that
        // is already enabled.
        plugins.add(plugin);
        try {
            plugin.onEnable();
        } catch (Throwable t) {
            Bukkit.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), t);
        }
    }

    public void disablePlugins() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            try {
                // Listeners stay registered here, while Bukkit also unregisters a disabled
                // plug-in's listeners and cancels its tasks.
                plugins.get(i).onDisable();
            } catch (Throwable t) {
                Bukkit.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugins.get(i).getName(), t);
            }
        }
    }

    /** Registers the listener's @EventHandler methods; callEvent calls those whose parameter type the event is an instance of. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plug-in appears only in log messages, while Bukkit refuses listeners of a plug-in
        // that is not enabled.
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h == null || m.getParameterCount() != 1) continue;
            m.setAccessible(true);
            handlers.add(new SimpleEntry<>(h, e -> {
                if (!m.getParameterTypes()[0].isInstance(e) || h.ignoreCancelled() && e instanceof Cancellable && ((Cancellable) e).isCancelled()) return;
                try {
                    m.invoke(listener, e);
                } catch (Exception x) {
                    Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + e.getEventName() + " to " + plugin.getName(),
                            x instanceof InvocationTargetException ? x.getCause() : x);
                }
            }));
        }
        handlers.sort(Comparator.comparing(x -> x.getKey().priority()));
    }

    public void callEvent(Event event) {
        for (Entry<EventHandler, Consumer<Event>> h : handlers) h.getValue().accept(event);
    }
}
