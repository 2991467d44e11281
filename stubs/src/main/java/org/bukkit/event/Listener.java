// Stand-in for the Bukkit API type of this name: only what the HungerGames plug-in calls.
package org.bukkit.event;

public interface Listener {
}
