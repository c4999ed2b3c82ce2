// Stand-in: Minecraft server internals (NMS v1_9_R2).
package net.minecraft.server.v1_9_R2;

/**
 * A client's connection; the stand-in has no network, so it only knows its listener.
 */
public class NetworkManager {

	private final EnumProtocolDirection direction;
	private PacketListener packetListener;

	public NetworkManager(EnumProtocolDirection direction) {
		this.direction = direction;
	}

	public void setPacketListener(PacketListener packetListener) {
		this.packetListener = packetListener;
	}

}
