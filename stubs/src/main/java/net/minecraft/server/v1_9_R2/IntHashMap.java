// Stand-in: Minecraft server internals (NMS v1_9_R2).
package net.minecraft.server.v1_9_R2;

import java.util.HashMap;
import java.util.Map;

public class IntHashMap<V> {

	private final Map<Integer, V> map = new HashMap<>();

	public V get(int key) {
		return map.get(key);
	}

	public void a(int key, V value) {
		map.put(key, value);
	}

	public V d(int key) {
		return map.remove(key);
	}

}
