// Stand-in for the Bukkit API type of this name: only what the HungerGames plug-in calls.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** An operator holds every permission, other players none. */
public class Player extends Entity implements CommandSender {
	private final Server server;
	private final String name;
	private final boolean op;
	private Location location;
	private double health = 20;
	private int foodLevel = 20;
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean allowFlight;
	private String displayName;
	private final Inventory inventory = new Inventory(36);
	private ItemStack itemInHand = new ItemStack(Material.AIR, 0);
	private EntityDamageEvent lastDamageCause;

	public Player(Server server, String name, boolean op, Location location) {
		super(EntityType.PLAYER);
		this.server = server;
		this.name = name;
		this.op = op;
		this.location = location;
		this.displayName = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		server.print("to " + name + ": " + message);
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(String permission) {
		return op;
	}

	public Location getLocation() {
		return location;
	}

	public Location getEyeLocation() {
		return new Location(getWorld(), location.getX(), location.getY() + 1.62, location.getZ());
	}

	public World getWorld() {
		return location.getWorld();
	}

	/**
	 * Always true here, unlike Bukkit, where a cancelled teleport event makes this return false.
	 */
	public boolean teleport(Location to) {
		location = to;
		return true;
	}

	public double getHealth() {
		return health;
	}

	/**
	 * Fixed at 20 in this stub, unlike Bukkit, where the maximum can be changed.
	 */
	public double getMaxHealth() {
		return 20;
	}

	/**
	 * No range check in this stub, unlike Bukkit, which throws for health below 0 or above the
	 * maximum.
	 */
	public void setHealth(double health) {
		this.health = health;
	}

	public boolean isDead() {
		return health <= 0;
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setAllowFlight(boolean allowFlight) {
		this.allowFlight = allowFlight;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack itemInHand) {
		this.itemInHand = itemInHand;
	}

	public EntityDamageEvent getLastDamageCause() {
		return lastDamageCause;
	}

	public void setLastDamageCause(EntityDamageEvent lastDamageCause) {
		this.lastDamageCause = lastDamageCause;
	}
}
