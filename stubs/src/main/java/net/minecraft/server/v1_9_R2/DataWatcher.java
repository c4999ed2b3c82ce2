// Stand-in: Minecraft server internals (NMS v1_9_R2).
package net.minecraft.server.v1_9_R2;

import java.util.HashMap;
import java.util.Map;

/**
 * An entity's synced values.
 */
public class DataWatcher {

	private final Map<DataWatcherObject<?>, Object> values = new HashMap<>();

	public <T> void set(DataWatcherObject<T> key, T value) {
		values.put(key, value);
	}

}
