package ixririo.plugins.forine.citizens.bukkit.utils.skinrestorer;

import ixririo.plugins.forine.citizens.bukkit.utils.TexturesProperty;
import ixririo.plugins.forine.citizens.bukkit.utils.skinrestorer.exception.SkinException;

/**
 * What a fetch got as far as it went: the error is null only when the property is set.
 */
public class SkinFetchResult {

	SkinException error;
	String uuid;
	MojangAPI uuidFetcher, textureFetcher;
	TexturesProperty property;

	public SkinException getError() {
		return error;
	}

	public String getUuid() {
		return uuid;
	}

	public MojangAPI getUuidFetcher() {
		return uuidFetcher;
	}

	public MojangAPI getTextureFetcher() {
		return textureFetcher;
	}

	public TexturesProperty getProperty() {
		return property;
	}

}
