/*
 * Sends player-info packets straight to one player's connection so an NPC shows in that player's
 * tab list. updateEntity removes it again after a delay, and a shared counter hands out five-digit
 * tab names.
 */
package ixririo.plugins.forine.citizens.bukkit.utils;

import net.minecraft.server.v1_9_R2.PacketPlayOutPlayerInfo;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;

import ixririo.plugins.forine.citizens.bukkit.ForineCitizens;
import ixririo.plugins.forine.citizens.bukkit.core.entity.ForineNPC;

public class TabListUtils {

	/**
	 * Delay in server ticks before updateEntity sends the removal packet.
	 */
	public static final int REMOVE_DELAY = 100;

	private static int nextId;

	public static void updateEntity(Player player, ForineNPC fentity) {
		addToTab(player, fentity);

		// Runs on the main server thread REMOVE_DELAY ticks after the add packet has gone out.
		Bukkit.getScheduler().scheduleSyncDelayedTask(ForineCitizens.getInstance(), () -> {
			removeFromTab(player, fentity);
		}, REMOVE_DELAY);
	}

	public static void addToTab(Player player, ForineNPC fentity) {
		PacketPlayOutPlayerInfo packet = createNPCPacket(fentity, PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER);
		sendPacket(packet, player);
	}

	public static void removeFromTab(Player player, ForineNPC fentity) {
		PacketPlayOutPlayerInfo packet = createNPCPacket(fentity, PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER);
		sendPacket(packet, player);
	}

	private static PacketPlayOutPlayerInfo createNPCPacket(ForineNPC fentity, PacketPlayOutPlayerInfo.EnumPlayerInfoAction action) {
		return new PacketPlayOutPlayerInfo(action, fentity);
	}

	/**
	 * The cast needs the player to be a CraftPlayer of this server build.
	 */
	private static void sendPacket(PacketPlayOutPlayerInfo packet, Player player) {
		((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
	}

	public static String getRandomTabName() {
		nextId++;
		// Keeps only the low five decimal digits, zero-padded: nextId 42 gives "00042", and 100000
		// gives "00000".
		return "" + (nextId / 10000 % 10) + (nextId / 1000 % 10) + (nextId / 100 % 10) + (nextId / 10 % 10) + (nextId % 10);
	}

}
