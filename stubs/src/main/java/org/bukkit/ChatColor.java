// Stand-in for the Bukkit API type of this name: only what the HungerGames plug-in calls.
package org.bukkit;

public enum ChatColor {
	BLUE('9'), GREEN('a'), YELLOW('e'), RED('c'), GOLD('6'), WHITE('f'), UNDERLINE('n');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
