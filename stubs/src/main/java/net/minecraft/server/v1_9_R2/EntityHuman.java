// Stand-in: Minecraft server internals (NMS v1_9_R2).
package net.minecraft.server.v1_9_R2;

import com.mojang.authlib.GameProfile;

public abstract class EntityHuman extends Entity {

	/**
	 * The skin layers shown, a bit each.
	 */
	public static final DataWatcherObject<Byte> bq = new DataWatcherObject<>();

	/**
	 * Head and body rotation.
	 */
	public float aO, aP;

	private final GameProfile profile;

	public EntityHuman(World world, GameProfile profile) {
		super(world);
		this.profile = profile;
	}

	public GameProfile getProfile() {
		return profile;
	}

	public String getName() {
		return profile.getName();
	}

	@Override
	public String toString() {
		return super.toString() + " " + profile.getName();
	}

}
