// Stand-in: Minecraft server internals (NMS v1_9_R2).
package net.minecraft.server.v1_9_R2;

public class PlayerInteractManager {

	private WorldSettings.EnumGamemode gamemode;

	public PlayerInteractManager(World world) {
	}

	public void setGameMode(WorldSettings.EnumGamemode gamemode) {
		this.gamemode = gamemode;
	}

}
