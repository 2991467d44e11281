// Stand-in for the Bukkit API type of this name: only what the HungerGames plug-in calls.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
