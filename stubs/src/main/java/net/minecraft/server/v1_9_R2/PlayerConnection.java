// Stand-in: Minecraft server internals (NMS v1_9_R2).
package net.minecraft.server.v1_9_R2;

/**
 * A player's connection: each packet sent is printed as what the player's client receives.
 */
public class PlayerConnection implements PacketListener {

	private final EntityPlayer player;

	public PlayerConnection(MinecraftServer server, NetworkManager networkManager, EntityPlayer player) {
		this.player = player;
	}

	public void sendPacket(Packet<?> packet) {
		System.out.println("packet to " + player.getName() + ": " + packet);
	}

}
