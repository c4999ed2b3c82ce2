// Stand-in: Minecraft server internals (NMS v1_9_R2).
package net.minecraft.server.v1_9_R2;

public enum EnumProtocolDirection {
	SERVERBOUND, CLIENTBOUND
}
