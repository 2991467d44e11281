// Stand-in for the Bukkit API type of this name: only what the HungerGames plug-in calls.
package org.bukkit.command;

/** A command that plugin.yml declares; its executor answers it. */
public class Command {
	private final String name;
	private CommandExecutor executor;

	public Command(String name) {
		this.name = name;
	}

	public String getLabel() {
		return name;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public CommandExecutor getExecutor() {
		return executor;
	}
}
