// Stand-in for the Bukkit API type of this name: only what the HungerGames plug-in calls.
package org.bukkit.event;

/** The server does not carry out an event that a handler cancelled. */
public class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
