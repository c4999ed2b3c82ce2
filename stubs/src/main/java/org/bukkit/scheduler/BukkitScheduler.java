// Stand-in: Bukkit 1.9.4 API.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Delays and periods are in ticks, 20 a second.
 */
public interface BukkitScheduler {

	int scheduleSyncDelayedTask(Plugin plugin, Runnable task);

	int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);

	int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

	BukkitTask runTask(Plugin plugin, Runnable task);

	BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

}
