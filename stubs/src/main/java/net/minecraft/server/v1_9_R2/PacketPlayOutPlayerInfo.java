// Stand-in: Minecraft server internals (NMS v1_9_R2).
package net.minecraft.server.v1_9_R2;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds players to the client's tab list or removes them.
 */
public class PacketPlayOutPlayerInfo implements Packet<PacketListener> {

	private final EnumPlayerInfoAction action;
	private final List<String> names = new ArrayList<>();

	public PacketPlayOutPlayerInfo(EnumPlayerInfoAction action, EntityPlayer... players) {
		this.action = action;

		for (EntityPlayer player : players) {
			names.add(player.getProfile().getName());
		}
	}

	@Override
	public String toString() {
		return "tab " + action + " " + names;
	}

	public enum EnumPlayerInfoAction {
		ADD_PLAYER, REMOVE_PLAYER
	}

}
