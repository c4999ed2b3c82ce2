// Stand-in: Bukkit 1.9.4 API.
package org.bukkit.event;

public interface Listener {
}
