// Stand-in: Minecraft server internals (NMS v1_9_R2).
package net.minecraft.server.v1_9_R2;

import org.bukkit.craftbukkit.v1_9_R2.entity.CraftEntity;

public abstract class Entity {

	private static int entityCount;

	private final int id = ++entityCount;

	public World world;
	public double locX, locY, locZ;
	public float yaw, pitch;
	public boolean dead;

	protected final DataWatcher datawatcher = new DataWatcher();
	private boolean customNameVisible;

	public Entity(World world) {
		this.world = world;
	}

	public int getId() {
		return id;
	}

	public void die() {
		this.dead = true;
	}

	/**
	 * Stored in a field here; NMS writes it to the data watcher for clients.
	 */
	public void setCustomNameVisible(boolean visible) {
		this.customNameVisible = visible;
	}

	public void setPositionRotation(double x, double y, double z, float yaw, float pitch) {
		this.locX = x;
		this.locY = y;
		this.locZ = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public abstract CraftEntity getBukkitEntity();

	@Override
	public String toString() {
		return getClass().getSimpleName() + " #" + id;
	}

}
