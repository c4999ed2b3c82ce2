// Stand-in: CraftBukkit v1_9_R2, the server behind the Bukkit API.
package org.bukkit.craftbukkit.v1_9_R2;

import net.minecraft.server.v1_9_R2.WorldServer;

import org.bukkit.World;

public class CraftWorld implements World {

	private final String name;
	private final WorldServer world;

	public CraftWorld(String name, WorldServer world) {
		this.name = name;
		this.world = world;
	}

	@Override
	public String getName() {
		// Real CraftWorld reads this from world data.
		return name;
	}

	public WorldServer getHandle() {
		return world;
	}

}
