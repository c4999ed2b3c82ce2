// Stand-in: Bukkit 1.9.4 API.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Values by key, a nested section under each key that holds one; paths join keys with '.'.
 */
public class MemorySection implements ConfigurationSection {

	private final Map<String, Object> values = new LinkedHashMap<>();
	private final String name, path;

	protected MemorySection(String name, String path) {
		this.name = name;
		this.path = path;
	}

	/**
	 * The keys of this section only, whatever deep says.
	 */
	@Override
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<>(values.keySet());
	}

	public Object get(String path) {
		int dot = path.indexOf('.');

		if (dot < 0) {
			return values.get(path);
		}

		ConfigurationSection section = getConfigurationSection(path.substring(0, dot));
		return section == null ? null : ((MemorySection) section).get(path.substring(dot + 1));
	}

	@Override
	public void set(String path, Object value) {
		int dot = path.indexOf('.');

		if (dot < 0) {
			if (value == null) {
				values.remove(path);
			} else {
				values.put(path, value);
			}
			return;
		}

		ConfigurationSection section = getConfigurationSection(path.substring(0, dot));

		if (section == null) {
			if (value == null) return;
			section = createSection(path.substring(0, dot));
		}

		section.set(path.substring(dot + 1), value);
	}

	@Override
	public ConfigurationSection createSection(String path) {
		int dot = path.indexOf('.');

		if (dot >= 0) {
			ConfigurationSection parent = getConfigurationSection(path.substring(0, dot));
			return (parent == null ? createSection(path.substring(0, dot)) : parent).createSection(path.substring(dot + 1));
		}

		MemorySection section = new MemorySection(path, this.path.isEmpty() ? path : this.path + "." + path);
		values.put(path, section);
		return section;
	}

	@Override
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	@Override
	public String getString(String path) {
		// No defaults here: a missing path gives null, where Bukkit falls back to the root's
		// defaults.
		return getString(path, null);
	}

	@Override
	public String getString(String path, String def) {
		Object value = get(path);
		return value == null ? def : value.toString();
	}

	@Override
	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	@Override
	public int getInt(String path, int def) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getCurrentPath() {
		return path;
	}

	/**
	 * Takes in what YAML read: a map becomes a section.
	 */
	protected void load(Map<?, ?> map) {
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			String key = String.valueOf(entry.getKey());

			if (entry.getValue() instanceof Map) {
				((MemorySection) createSection(key)).load((Map<?, ?>) entry.getValue());
			} else if (entry.getValue() != null) {
				values.put(key, entry.getValue());
			}
		}
	}

	/**
	 * What YAML writes: each section as a map.
	 */
	protected Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<>();

		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object value = entry.getValue();
			map.put(entry.getKey(), value instanceof MemorySection ? ((MemorySection) value).toMap() : value);
		}

		return map;
	}

}
