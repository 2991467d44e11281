// Stand-in for the Bukkit API type of this name: only what the HungerGames plug-in calls.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
