// Stand-in: Minecraft server internals (NMS v1_9_R2).
package net.minecraft.server.v1_9_R2;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Which players see one entity: each in range is sent its spawn, each leaving range its destroy.
 */
public class EntityTrackerEntry {

	public final Set<EntityPlayer> trackedPlayers = new LinkedHashSet<>();

	private final Entity tracker;
	private final int range;

	public EntityTrackerEntry(Entity tracker, int range) {
		this.tracker = tracker;
		this.range = range;
	}

	public Entity b() {
		return tracker;
	}

	public int getRange() {
		return range;
	}

	/**
	 * Whether the player is in range.
	 */
	public boolean c(EntityPlayer player) {
		return Math.abs(player.locX - tracker.locX) <= range && Math.abs(player.locZ - tracker.locZ) <= range;
	}

	public void updatePlayer(EntityPlayer player) {
		if (player == tracker) return;

		if (!tracker.dead && c(player)) {
			if (trackedPlayers.add(player)) {
				player.playerConnection.sendPacket(new PacketPlayOutNamedEntitySpawn((EntityHuman) tracker));
			}
		} else if (trackedPlayers.remove(player)) {
			player.playerConnection.sendPacket(new PacketPlayOutEntityDestroy(tracker.getId()));
		}
	}

	/**
	 * The entity is gone: every player that saw it is told.
	 */
	public void a() {
		for (EntityPlayer player : trackedPlayers) {
			player.playerConnection.sendPacket(new PacketPlayOutEntityDestroy(tracker.getId()));
		}

		trackedPlayers.clear();
	}

}
