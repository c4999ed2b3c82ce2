// Stand-in: CraftBukkit v1_9_R2, the server behind the Bukkit API.
package org.bukkit.craftbukkit.v1_9_R2.entity;

import net.minecraft.server.v1_9_R2.Entity;
import net.minecraft.server.v1_9_R2.WorldServer;

import org.bukkit.Location;

public abstract class CraftEntity implements org.bukkit.entity.Entity {

	protected final Entity entity;

	protected CraftEntity(Entity entity) {
		this.entity = entity;
	}

	public Entity getHandle() {
		return entity;
	}

	@Override
	public Location getLocation() {
		return new Location(((WorldServer) entity.world).getWorld(), entity.locX, entity.locY, entity.locZ, entity.yaw, entity.pitch);
	}

	@Override
	public String toString() {
		// Prints the handle's form, where CraftBukkit prints CraftEntity{id=...}.
		return entity.toString();
	}

}
