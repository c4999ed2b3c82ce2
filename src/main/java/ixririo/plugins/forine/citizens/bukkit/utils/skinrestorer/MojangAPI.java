package ixririo.plugins.forine.citizens.bukkit.utils.skinrestorer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import ixririo.plugins.forine.citizens.bukkit.ForineCitizens;
import ixririo.plugins.forine.citizens.bukkit.utils.SimpleJson;
import ixririo.plugins.forine.citizens.bukkit.utils.TexturesProperty;
import ixririo.plugins.forine.citizens.bukkit.utils.skinrestorer.exception.SkinException;

/**
 * Fetches a signed skin from Mojang's API: the name gives the UUID, the UUID the profile with its
 * "textures" property. Each of the two endpoints is a fetcher, its URL read from the config with
 * %s for the name or the UUID. Requests go through the configured HTTP proxy unless it is disabled.
 */
public class MojangAPI {

	private static final int TIMEOUT = 10000;

	private final String url;

	private MojangAPI(String configKey) {
		this.url = ForineCitizens.getInstance().getConfig().getString(configKey);
	}

	/**
	 * Never throws: a failure is the result's error.
	 */
	public static SkinFetchResult fetchSkin(String name) {
		SkinFetchResult result = new SkinFetchResult();

		try {
			result.uuidFetcher = new MojangAPI("uuidUrl");
			result.uuid = (String) result.uuidFetcher.fetch(name).get("id");

			result.textureFetcher = new MojangAPI("texturesUrl");
			List<?> properties = (List<?>) result.textureFetcher.fetch(result.uuid).get("properties");

			for (Object element : properties) {
				Map<?, ?> property = (Map<?, ?>) element;

				if ("textures".equals(property.get("name"))) {
					result.property = new TexturesProperty((String) property.get("value"), (String) property.get("signature"));
				}
			}

			if (result.property == null) {
				throw new SkinException("No textures in the profile of " + name);
			}
		} catch (SkinException e) {
			result.error = e;
		} catch (Exception e) {
			result.error = new SkinException("Failed to fetch the skin of " + name, e);
		}

		return result;
	}

	private Map<?, ?> fetch(String argument) throws IOException, SkinException {
		ForineCitizens plugin = ForineCitizens.getInstance();
		Proxy proxy = plugin.isProxyDisabled() ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, plugin.getProxyAddress());

		URL url = new URL(String.format(this.url, argument));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);

		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);

		if (connection.getResponseCode() != 200) {
			throw new SkinException(url + " answered " + connection.getResponseCode());
		}

		try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8")) {
			return (Map<?, ?>) SimpleJson.parseJson(body.useDelimiter("\\A").next());
		}
	}

}
