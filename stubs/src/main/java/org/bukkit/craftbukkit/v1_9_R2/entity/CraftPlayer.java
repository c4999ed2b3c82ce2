// Stand-in: CraftBukkit v1_9_R2, the server behind the Bukkit API.
package org.bukkit.craftbukkit.v1_9_R2.entity;

import net.minecraft.server.v1_9_R2.EntityPlayer;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_9_R2.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Operators have every permission, other players none.
 */
public class CraftPlayer extends CraftEntity implements Player {

	private boolean op;

	public CraftPlayer(EntityPlayer entity) {
		super(entity);
	}

	@Override
	public EntityPlayer getHandle() {
		return (EntityPlayer) entity;
	}

	@Override
	public String getName() {
		return getHandle().getProfile().getName();
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + getName() + "] " + message);
	}

	@Override
	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	@Override
	public boolean hasPermission(String name) {
		// CraftBukkit checks each permission's defaults and attachments, so non-ops can hold
		// permissions too.
		return op;
	}

	@Override
	public Scoreboard getScoreboard() {
		return ((CraftServer) Bukkit.getServer()).getScoreboard();
	}

	@Override
	public String toString() {
		return getName();
	}

}
