// Stand-in for the Bukkit server API's file configuration: loads and saves the values as YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.Configuration;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends Configuration {
	private boolean copyDefaults;

	public Options options() {
		return new Options();
	}

	public class Options {
		// With copyDefaults, saving also writes the defaults that the file lacks
		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}

	public void load(File file) throws IOException {
		try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
			load(reader);
		}
	}

	@SuppressWarnings("unchecked")
	public void load(Reader reader) {
		Object loaded = new Yaml().load(reader);
		// Content whose top level is not a mapping, such as a lone string, leaves this stub with
		// no values, where Bukkit's YamlConfiguration throws InvalidConfigurationException.
		values = loaded instanceof Map ? (Map<String, Object>) loaded : new LinkedHashMap<String, Object>();
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getAbsoluteFile().getParentFile().mkdirs();
		Map<String, Object> saved = copyDefaults && defaults != null ? merge(((FileConfiguration) defaults).values, values) : values;
		Files.writeString(file.toPath(), new Yaml(options).dump(saved));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> merge(Map<String, Object> defaults, Map<String, Object> values) {
		Map<String, Object> merged = new LinkedHashMap<String, Object>(defaults);
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object fallback = merged.get(entry.getKey());
			merged.put(entry.getKey(), fallback instanceof Map && entry.getValue() instanceof Map
					? merge((Map<String, Object>) fallback, (Map<String, Object>) entry.getValue()) : entry.getValue());
		}
		return merged;
	}
}
