package uk.co.zalrilin.HungerGames;

import org.bukkit.event.Listener;

/**
 * Bukkit listener for entity events, registered by the plugin on enable.
 */
public class EntityEventListener implements Listener {
	/**
	 * Kept so event handlers can reach the plugin and its game state.
	 */
	HungerGames plugin;

	public EntityEventListener(HungerGames plugin) {
		this.plugin = plugin;
	}
}
