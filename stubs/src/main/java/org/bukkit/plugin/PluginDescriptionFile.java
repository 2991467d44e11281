// Stand-in for the Bukkit API type of this name: only what the HungerGames plug-in calls.
package org.bukkit.plugin;

import java.util.Map;

/** What plugin.yml says of a plug-in. */
public class PluginDescriptionFile {
	private final String name;
	private final String version;

	public PluginDescriptionFile(Map<String, Object> yml) {
		// A missing key gives "null"; Bukkit rejects the file.
		name = String.valueOf(yml.get("name"));
		version = String.valueOf(yml.get("version"));
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}
}
