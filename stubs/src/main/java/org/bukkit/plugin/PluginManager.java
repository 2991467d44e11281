// Stand-in for the Bukkit API type of this name: only what the HungerGames plug-in calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Calls each @EventHandler method for the events of its parameter's type. */
public class PluginManager {
	private final Server server;
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	public PluginManager(Server server) {
		this.server = server;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new Object[] { plugin, listener, m });
			}
		}
	}

	/** A handler's exception is printed and the other handlers still run. */
	public <T extends Event> T callEvent(T event) {
		// Handlers run in registration order; Bukkit orders them by priority.
		for (Object[] h : new ArrayList<Object[]>(handlers)) {
			Method m = (Method) h[2];
			if (m.getParameterTypes()[0].isInstance(event)) {
				try {
					m.invoke(h[1], event);
				} catch (InvocationTargetException e) {
					server.error(e.getCause());
				} catch (IllegalAccessException e) {
					server.error(e);
				}
			}
		}
		return event;
	}

	/** Calls onDisable, then drops the plug-in's listeners, commands and tasks. */
	public void disablePlugin(JavaPlugin plugin) {
		if (!plugin.isEnabled()) {
			return;
		}
		plugin.setEnabled(false);
		handlers.removeIf(h -> h[0] == plugin);
		server.getScheduler().cancelTasks(plugin);
		server.dropCommands();
	}
}
