// Stand-in for the Bukkit server API: turns a plug-in off.
package org.bukkit.plugin;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginLoader {
	public void disablePlugin(JavaPlugin plugin) {
		// This only turns the plug-in off, whereas Bukkit also drops the plug-in's listeners and
		// tasks.
		plugin.setEnabled(false);
	}
}
