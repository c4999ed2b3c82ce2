// Stand-in: Minecraft server internals (NMS v1_9_R2).
package net.minecraft.server.v1_9_R2;

import java.util.ArrayList;
import java.util.List;

public class World {

	public final List<Entity> entityList = new ArrayList<>();
	public final List<EntityHuman> players = new ArrayList<>();

	public boolean addEntity(Entity entity) {
		entityList.add(entity);

		if (entity instanceof EntityHuman) {
			players.add((EntityHuman) entity);
		}

		System.out.println("entity added: " + entity);
		// Always true here, though the server's world can refuse entities.
		return true;
	}

}
