// Stand-in for the Bukkit API type of this name: only what the HungerGames plug-in calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

/** Runs tasks on the server's ticks, 20 to a second; task ids start at 1. */
public class BukkitScheduler {
	private static class Task {
		JavaPlugin plugin;
		Runnable task;
		long next, period;
	}

	private final Server server;
	private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
	private int lastId;
	private long tick;

	public BukkitScheduler(Server server) {
		this.server = server;
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		// No check that the plug-in is enabled; Bukkit throws for a disabled one.
		Task t = new Task();
		t.plugin = plugin;
		t.task = task;
		t.next = tick + delay;
		t.period = period;
		tasks.put(++lastId, t);
		return lastId;
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	public void cancelTasks(JavaPlugin plugin) {
		tasks.values().removeIf(t -> t.plugin == plugin);
	}

	/** Runs through that many ticks at once; a task's exception is printed and the task goes on. */
	public void runTicks(long ticks) {
		for (long end = tick + ticks; tick < end;) {
			tick++;
			for (Integer id : new ArrayList<Integer>(tasks.keySet())) {
				Task t = tasks.get(id);
				if (t != null && t.next <= tick) {
					t.next += t.period;
					try {
						t.task.run();
					} catch (RuntimeException e) {
						server.error(e);
					}
				}
			}
		}
	}
}
