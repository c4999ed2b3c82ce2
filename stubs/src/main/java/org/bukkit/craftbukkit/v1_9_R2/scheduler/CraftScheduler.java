// Stand-in: CraftBukkit v1_9_R2, the server behind the Bukkit API.
package org.bukkit.craftbukkit.v1_9_R2.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Sync tasks run on the main thread at the tick they are due, the earliest the next tick; async
 * tasks run at once on other threads.
 */
public class CraftScheduler implements BukkitScheduler {

	private final List<Task> tasks = new ArrayList<>();
	private final ExecutorService async = Executors.newCachedThreadPool(task -> {
		Thread thread = new Thread(task, "Async task");
		thread.setDaemon(true);
		return thread;
	});
	private int lastId;
	private long currentTick;

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
		return scheduleSyncDelayedTask(plugin, task, 0);
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return schedule(task, delay, 0).id;
	}

	@Override
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(task, delay, period).id;
	}

	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return schedule(task, 0, 0);
	}

	@Override
	public synchronized BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		Task asyncTask = new Task(task, 0, 0);
		async.execute(asyncTask);
		return asyncTask;
	}

	/**
	 * The plugin is neither stored nor checked here, where CraftBukkit rejects a null or disabled
	 * plugin with an exception.
	 */
	private synchronized Task schedule(Runnable task, long delay, long period) {
		Task scheduled = new Task(task, currentTick + Math.max(1, delay), period);
		tasks.add(scheduled);
		return scheduled;
	}

	public void tick() {
		List<Task> due = new ArrayList<>();

		synchronized (this) {
			currentTick++;

			for (Task task : new ArrayList<>(tasks)) {
				if (task.nextRun <= currentTick) {
					due.add(task);

					if (task.period > 0) {
						task.nextRun += task.period;
					} else {
						tasks.remove(task);
					}
				}
			}
		}

		due.forEach(Task::run);
	}

	public void shutdown() {
		async.shutdownNow();
	}

	private class Task implements BukkitTask, Runnable {

		private final int id = ++lastId;
		private final Runnable task;
		private final long period;
		private long nextRun;

		Task(Runnable task, long nextRun, long period) {
			this.task = task;
			this.nextRun = nextRun;
			this.period = period;
		}

		@Override
		public void run() {
			try {
				task.run();
			} catch (Throwable t) {
				// CraftBukkit logs this through the plugin's logger and names the plugin.
				System.out.println("Task #" + id + " generated an exception");
				t.printStackTrace();
			}
		}

	}

}
