// Stand-in: Minecraft server internals (NMS v1_9_R2).
package net.minecraft.server.v1_9_R2;

import java.util.Arrays;

public class PacketPlayOutEntityDestroy implements Packet<PacketListener> {

	private final int[] ids;

	public PacketPlayOutEntityDestroy(int... ids) {
		this.ids = ids;
	}

	/**
	 * The real packet has no such text.
	 */
	@Override
	public String toString() {
		return "destroy " + Arrays.toString(ids);
	}

}
