// Stand-in: Bukkit 1.9.4 API.
package org.bukkit.entity;

import org.bukkit.Location;

public interface Entity {

	Location getLocation();

}
