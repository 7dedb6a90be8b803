// Stand-in for the Bukkit server API: a command that plugin.yml declares, run by its plug-in's executor.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {
	private final JavaPlugin owner;
	private CommandExecutor executor;

	public PluginCommand(String name, JavaPlugin owner) {
		super(name);
		this.owner = owner;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public JavaPlugin getPlugin() {
		return owner;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		if (!owner.isEnabled()) {
			// Bukkit throws this; this stub sends it.
			sender.sendMessage("Cannot execute command '" + label + "' in plugin " + owner.getDescription().getName() + " - plugin is disabled.");
			return false;
		}
		return executor.onCommand(sender, this, label, args);
	}
}
