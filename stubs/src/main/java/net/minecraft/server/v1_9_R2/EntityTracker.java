// Stand-in: Minecraft server internals (NMS v1_9_R2).
package net.minecraft.server.v1_9_R2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class EntityTracker {

	/**
	 * Tracking range in blocks.
	 */
	private static final int RANGE = 64;

	private final WorldServer world;
	private final Set<EntityTrackerEntry> c = new LinkedHashSet<>();
	public final IntHashMap<EntityTrackerEntry> trackedEntities = new IntHashMap<>();

	public EntityTracker(WorldServer world) {
		this.world = world;
	}

	/**
	 * Every entity gets one fixed 64-block range, unlike the server, which picks ranges by entity
	 * type.
	 */
	public void track(Entity entity) {
		EntityTrackerEntry entry = new EntityTrackerEntry(entity, RANGE);
		c.add(entry);
		trackedEntities.a(entity.getId(), entry);
	}

	public void untrackEntity(Entity entity) {
		EntityTrackerEntry entry = trackedEntities.d(entity.getId());

		if (entry != null) {
			c.remove(entry);
			entry.a();
		}
	}

	public void updatePlayers() {
		for (EntityTrackerEntry entry : new ArrayList<>(c)) {
			for (EntityHuman player : new ArrayList<>(world.players)) {
				entry.updatePlayer((EntityPlayer) player);
			}
		}
	}

}
