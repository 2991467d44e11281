// Stand-in for the Bukkit API type of this name: only what the HungerGames plug-in calls.
package org.bukkit.entity;

public class Projectile extends Entity {
	private final Entity shooter;

	public Projectile(EntityType type, Entity shooter) {
		super(type);
		this.shooter = shooter;
	}

	public Entity getShooter() {
		return shooter;
	}
}
