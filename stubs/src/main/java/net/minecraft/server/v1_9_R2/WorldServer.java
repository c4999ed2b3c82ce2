// Stand-in: Minecraft server internals (NMS v1_9_R2).
package net.minecraft.server.v1_9_R2;

import java.util.ArrayList;

import org.bukkit.craftbukkit.v1_9_R2.CraftWorld;

public class WorldServer extends World {

	private final EntityTracker tracker = new EntityTracker(this);
	private final CraftWorld world;

	public WorldServer(String name) {
		this.world = new CraftWorld(name, this);
	}

	public CraftWorld getWorld() {
		return world;
	}

	public EntityTracker getTracker() {
		return tracker;
	}

	@Override
	public boolean addEntity(Entity entity) {
		super.addEntity(entity);
		tracker.track(entity);
		return true;
	}

	public Entity getEntity(int id) {
		for (Entity entity : entityList) {
			if (entity.getId() == id) return entity;
		}

		return null;
	}

	/**
	 * One tick: players start or stop seeing each entity, and dead entities leave the world.
	 */
	public void tick() {
		tracker.updatePlayers();

		for (Entity entity : new ArrayList<>(entityList)) {
			if (entity.dead) {
				entityList.remove(entity);
				players.remove(entity);
				tracker.untrackEntity(entity);
				System.out.println("entity removed: " + entity);
			}
		}
	}

}
