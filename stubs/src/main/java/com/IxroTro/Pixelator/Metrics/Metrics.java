// Stand-in for the Metrics statistics client, whose statistics server is gone: it reads the opt-out setting
// from plugins/PluginMetrics/config.yml and sends nothing.
package com.IxroTro.Pixelator.Metrics;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	private final boolean optOut;

	public Metrics(JavaPlugin plugin) throws IOException {
		File file = new File("plugins/PluginMetrics/config.yml");
		FileConfiguration config = new FileConfiguration();
		if (file.exists()) config.load(file);
		optOut = config.getBoolean("opt-out");
	}

	public boolean isOptOut() {
		return optOut;
	}

	// Whether it would run; there is no statistics server to send to
	public boolean start() {
		return !optOut;
	}
}
