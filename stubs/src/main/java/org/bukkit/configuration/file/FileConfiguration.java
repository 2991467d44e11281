// Stand-in for the Bukkit API type of this name: only what the HungerGames plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Values and defaults kept as nested maps under dotted paths and stored as YAML; a path that is
 * not set reads its default, and a missing one reads as 0, false, null or an empty list.
 */
@SuppressWarnings("unchecked")
public class FileConfiguration {
	private Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private boolean copyDefaults;

	public static FileConfiguration load(File file) throws IOException {
		FileConfiguration config = new FileConfiguration();
		if (file.exists()) {
			try (Reader reader = new FileReader(file)) {
				Map<String, Object> read = new Yaml().load(reader);
				if (read != null) {
					config.values = read;
				}
			}
		}
		return config;
	}

	/** With copyDefaults on, every default that has no value is written too. */
	public void save(File file) throws IOException {
		if (copyDefaults) {
			merge(values, defaults);
		}
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new FileWriter(file)) {
			new Yaml(options).dump(values, writer);
		}
	}

	private static void merge(Map<String, Object> to, Map<String, Object> from) {
		for (Map.Entry<String, Object> e : from.entrySet()) {
			Object have = to.get(e.getKey());
			if (have == null && e.getValue() instanceof Map) {
				to.put(e.getKey(), have = new LinkedHashMap<String, Object>());
			}
			if (have instanceof Map && e.getValue() instanceof Map) {
				merge((Map<String, Object>) have, (Map<String, Object>) e.getValue());
			} else if (have == null) {
				to.put(e.getKey(), e.getValue());
			}
		}
	}

	private static Object find(Map<String, Object> map, String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<String, Object>) value).get(key);
		}
		return value;
	}

	/** A value on the way to the path is replaced by a section. */
	private static void put(Map<String, Object> map, String path, Object value) {
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			Object next = map.get(keys[i]);
			if (!(next instanceof Map)) {
				map.put(keys[i], next = new LinkedHashMap<String, Object>());
			}
			map = (Map<String, Object>) next;
		}
		map.put(keys[keys.length - 1], value);
	}

	public void addDefault(String path, Object value) {
		put(defaults, path, value);
	}

	public FileConfiguration options() {
		// Returns the configuration itself; in Bukkit this gives a separate options object.
		return this;
	}

	public FileConfiguration copyDefaults(boolean copy) {
		copyDefaults = copy;
		return this;
	}

	public Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	public void set(String path, Object value) {
		// A null value is stored as null here, where Bukkit removes the path; either way get then
		// reads the default.
		put(values, path, value);
	}

	public int getInt(String path) {
		Object v = get(path);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public double getDouble(String path) {
		Object v = get(path);
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public String getString(String path) {
		Object v = get(path);
		return v == null ? null : v.toString();
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object v = get(path);
		if (v instanceof List) {
			for (Object o : (List<Object>) v) {
				list.add(String.valueOf(o));
			}
		}
		return list;
	}
}
