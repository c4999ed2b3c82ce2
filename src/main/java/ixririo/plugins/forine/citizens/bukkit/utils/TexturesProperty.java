/*
 * Holds a textures value and its signature in final fields; @ConstructorProperties maps both names
 * to the constructor for bean-aware tools.
 */
package ixririo.plugins.forine.citizens.bukkit.utils;

import java.beans.ConstructorProperties;

public class TexturesProperty {

	public final String value, signature;

	@ConstructorProperties({"value", "signature"})
	public TexturesProperty(String value, String signature) {
		this.value = value;
		this.signature = signature;
	}

}
