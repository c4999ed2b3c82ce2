/*
 * Writes and reads a game profile's skin, which is the entry under the "textures" key of the
 * profile's property map.
 */
package ixririo.plugins.forine.citizens.bukkit.utils.skinrestorer;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import ixririo.plugins.forine.citizens.bukkit.utils.TexturesProperty;

/**
 * A profile's skin is its "textures" property.
 */
public class SkinUtil {

	public static void setSkin(GameProfile profile, TexturesProperty textures) {
		// Removing first leaves exactly one textures entry, so a reader that takes the first one
		// gets this skin.
		profile.getProperties().removeAll("textures");
		profile.getProperties().put("textures", new Property("textures", textures.value, textures.signature));
	}

	/**
	 * Null if the profile has no textures.
	 */
	public static TexturesProperty getTextures(GameProfile profile) {
		for (Property property : profile.getProperties().get("textures")) {
			return new TexturesProperty(property.getValue(), property.getSignature());
		}

		return null;
	}

}
