// Stand-in for the Bukkit API type of this name: only what the HungerGames plug-in calls.
package org.bukkit.entity;

public enum EntityType {
	PLAYER, ARROW, ZOMBIE, SKELETON, SPIDER, CREEPER;

	/** The type's name as a word, such as "Zombie". */
	public String getName() {
		return name().charAt(0) + name().substring(1).toLowerCase();
	}
}
