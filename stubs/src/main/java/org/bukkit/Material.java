// Stand-in for the Bukkit API type of this name: only what the HungerGames plug-in calls.
package org.bukkit;

public enum Material {
	AIR, CHEST, STICK, MONSTER_EGG, LAVA_BUCKET, WATER_BUCKET, EGG, APPLE, BREAD, BOW, CHAINMAIL_BOOTS, CHAINMAIL_CHESTPLATE,
	CHAINMAIL_HELMET, CHAINMAIL_LEGGINGS, COOKED_BEEF, COOKED_CHICKEN, COOKED_FISH, COOKIE, WOOD_SWORD, STONE_SWORD, MELON,
	LEATHER_BOOTS, LEATHER_CHESTPLATE, LEATHER_HELMET, LEATHER_LEGGINGS, WHEAT;

	/** The material of that exact name, or null when there is none. */
	public static Material getMaterial(String name) {
		for (Material m : values()) {
			if (m.name().equals(name)) {
				return m;
			}
		}
		return null;
	}
}
