// Stand-in for the Bukkit server API's plug-in base class: its settings in plugins/<name>/config.yml under the
// server's folder, falling back to the config.yml in its jar, its commands and whether it is on.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;

public abstract class JavaPlugin {
	private final PluginLoader pluginLoader = new PluginLoader();
	private PluginDescriptionFile description;
	private ClassLoader classLoader;
	private File configFile;
	private FileConfiguration config;
	private boolean enabled;

	// Called by the server once the plug-in is made, before it is enabled
	public void init(PluginDescriptionFile description, ClassLoader classLoader) {
		this.description = description;
		this.classLoader = classLoader;
		configFile = new File("plugins/" + description.getName(), "config.yml");
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean isEnabled() {
		return enabled;
	}

	// Turning it on runs onEnable, turning it off runs onDisable
	public void setEnabled(boolean enabled) {
		if (this.enabled == enabled) return;
		this.enabled = enabled;
		if (enabled) onEnable();
		else onDisable();
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public PluginLoader getPluginLoader() {
		return pluginLoader;
	}

	// The command that plugin.yml declares, or null
	public PluginCommand getCommand(String name) {
		PluginCommand command = Bukkit.getPluginCommand(name);
		return command != null && command.getPlugin() == this ? command : null;
	}

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	public void reloadConfig() {
		config = new FileConfiguration();
		try (InputStream jarConfig = classLoader.getResourceAsStream("config.yml")) {
			if (jarConfig != null) {
				FileConfiguration defaults = new FileConfiguration();
				defaults.load(new InputStreamReader(jarConfig, StandardCharsets.UTF_8));
				config.setDefaults(defaults);
			}
			if (configFile.exists()) config.load(configFile);
		} catch (IOException e) {
			Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load " + configFile, e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not save config to " + configFile, e);
		}
	}

	// Writes the jar's config.yml into the plug-in's folder, unless one is there
	public void saveDefaultConfig() {
		if (configFile.exists()) return;
		try (InputStream jarConfig = classLoader.getResourceAsStream("config.yml")) {
			configFile.getParentFile().mkdirs();
			// If the jar holds no config.yml, this throws NullPointerException, which the catch
			// does not take; Bukkit throws IllegalArgumentException instead.
			Files.copy(jarConfig, configFile.toPath());
		} catch (IOException e) {
			Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not save config.yml to " + configFile, e);
		}
	}
}
