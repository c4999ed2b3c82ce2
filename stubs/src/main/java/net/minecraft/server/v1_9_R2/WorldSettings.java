// Stand-in: Minecraft server internals (NMS v1_9_R2).
package net.minecraft.server.v1_9_R2;

public class WorldSettings {

	public enum EnumGamemode {
		SURVIVAL
	}

}
