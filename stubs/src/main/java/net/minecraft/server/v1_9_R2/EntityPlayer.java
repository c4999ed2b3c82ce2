// Stand-in: Minecraft server internals (NMS v1_9_R2).
package net.minecraft.server.v1_9_R2;

import com.mojang.authlib.GameProfile;

import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;

public class EntityPlayer extends EntityHuman {

	public PlayerConnection playerConnection;
	public final PlayerInteractManager playerInteractManager;

	private CraftPlayer bukkitEntity;

	/**
	 * Ignores the server argument; the real constructor keeps it.
	 */
	public EntityPlayer(MinecraftServer server, WorldServer world, GameProfile profile, PlayerInteractManager playerInteractManager) {
		super(world, profile);
		this.playerInteractManager = playerInteractManager;
	}

	@Override
	public CraftPlayer getBukkitEntity() {
		if (bukkitEntity == null) {
			bukkitEntity = new CraftPlayer(this);
		}

		return bukkitEntity;
	}

}
