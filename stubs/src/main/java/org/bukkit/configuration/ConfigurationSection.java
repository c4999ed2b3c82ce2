// Stand-in: Bukkit 1.9.4 API.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {

	Set<String> getKeys(boolean deep);

	ConfigurationSection getConfigurationSection(String path);

	ConfigurationSection createSection(String path);

	String getString(String path);

	String getString(String path, String def);

	boolean getBoolean(String path);

	int getInt(String path, int def);

	void set(String path, Object value);

	String getName();

	String getCurrentPath();

}
