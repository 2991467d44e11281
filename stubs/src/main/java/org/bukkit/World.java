// Stand-in for the Bukkit API type of this name: only what the HungerGames plug-in calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
	private final Server server;
	private final String name;
	private final Map<String, Block> blocks = new HashMap<String, Block>();

	public World(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Location getSpawnLocation() {
		// Fixed at 0, 64, 0; Bukkit returns the world's own spawn point.
		return new Location(this, 0, 64, 0);
	}

	/** Every block starts as AIR and keeps what is set on it. */
	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z));
	}

	public void strikeLightningEffect(Location l) {
		server.print("Lightning strikes " + name + " at " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ());
	}
}
