// Stand-in: Bukkit 1.9.4 API.
package org.bukkit.scheduler;

public interface BukkitTask {
}
