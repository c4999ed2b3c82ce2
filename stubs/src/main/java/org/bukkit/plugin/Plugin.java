// Stand-in: Bukkit 1.9.4 API.
package org.bukkit.plugin;

public interface Plugin {

	String getName();

	void onEnable();

	void onDisable();

}
