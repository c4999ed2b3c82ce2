// Stand-in: Bukkit 1.9.4 API.
package org.bukkit;

public interface World {

	String getName();

}
