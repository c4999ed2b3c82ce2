// Stand-in: Minecraft server internals (NMS v1_9_R2).
package net.minecraft.server.v1_9_R2;

public class PacketPlayOutNamedEntitySpawn implements Packet<PacketListener> {

	private final String description;

	/**
	 * Stores only text, not the real packet's fields.
	 */
	public PacketPlayOutNamedEntitySpawn(EntityHuman entity) {
		boolean textures = entity.getProfile().getProperties().containsKey("textures");
		this.description = "spawn #" + entity.getId() + " " + entity.getProfile().getName() + (textures ? " with" : " without") + " textures";
	}

	@Override
	public String toString() {
		return description;
	}

}
