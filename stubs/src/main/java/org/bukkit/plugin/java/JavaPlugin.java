// Stand-in for the Bukkit API type of this name: only what the HungerGames plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/** The server sets what a plug-in is given before building it, so its constructor can read them. */
public abstract class JavaPlugin {
	static Server nextServer;
	static PluginDescriptionFile nextDescription;

	private final Server server = nextServer;
	private final PluginDescriptionFile description = nextDescription;
	private FileConfiguration config;
	private boolean enabled;

	public static void prepare(Server server, PluginDescriptionFile description) {
		nextServer = server;
		nextDescription = description;
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public String getName() {
		return description.getName();
	}

	public File getDataFolder() {
		return new File(server.getWorldContainer(), "plugins/" + getName());
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			try {
				config = FileConfiguration.load(new File(getDataFolder(), "config.yml"));
			} catch (IOException e) {
				server.error(e);
				config = new FileConfiguration();
			}
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(getDataFolder(), "config.yml"));
		} catch (IOException e) {
			server.error(e);
		}
	}

	public Command getCommand(String name) {
		return server.getPluginCommand(name);
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Enabling calls onEnable, disabling onDisable. */
	public void setEnabled(boolean enabled) {
		// Calls onEnable or onDisable even when the state is unchanged; Bukkit calls them only on
		// a change.
		this.enabled = enabled;
		if (enabled) {
			onEnable();
		} else {
			onDisable();
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
