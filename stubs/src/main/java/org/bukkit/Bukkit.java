// Stand-in for the Bukkit server API (a Minecraft server is a host program): hands each call on to the running stand-in server.
package org.bukkit;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.map.MapView;

import standin.Server;

public final class Bukkit {
	private static Server server;

	public static void setServer(Server s) {
		server = s;
	}

	public static List<World> getWorlds() {
		return server.worlds;
	}

	// A new map view takes the next id: 0, 1, 2…
	public static MapView createMap(World world) {
		MapView map = new MapView((short) server.maps.size());
		server.maps.add(map);
		return map;
	}

	// Null for an id that the server has no view for
	public static MapView getMap(short id) {
		return id >= 0 && id < server.maps.size() ? server.maps.get(id) : null;
	}

	public static PluginCommand getPluginCommand(String name) {
		return server.commands.get(name.toLowerCase());
	}

	// Runs a command line without its slash, as if the sender had typed it
	public static boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		PluginCommand command = getPluginCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		String[] args = new String[words.length - 1];
		System.arraycopy(words, 1, args, 0, args.length);
		return command.execute(sender, words[0], args);
	}
}
