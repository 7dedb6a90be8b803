// Stand-in for the Bukkit server API: a plug-in's name, version, main class and commands, read from its plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream stream) {
		yaml = new Yaml().load(stream);
	}

	public String getName() {
		// A missing name gives the text "null" here, whereas Bukkit rejects such a plugin.yml.
		return String.valueOf(yaml.get("name"));
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	public String getMain() {
		return String.valueOf(yaml.get("main"));
	}

	public Set<String> getCommands() {
		Object commands = yaml.get("commands");
		return commands instanceof Map ? new TreeSet<String>(((Map<String, ?>) commands).keySet()) : new TreeSet<String>();
	}
}
