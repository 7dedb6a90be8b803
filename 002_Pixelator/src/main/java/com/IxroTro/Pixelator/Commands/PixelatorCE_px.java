/*
 * Handles the /px command family and its /pxc shortcut for players, branching on the first
 * argument to create, remove, reload, list, get or show help for picture maps. Each branch checks
 * its own permission or the wildcard Pixelator.*, then the argument count, then its inputs, and
 * answers the player in chat while returning true. The map work itself is passed to the plugin's
 * shared mu object, while reload and list work on the plugin configuration. /pxc re-runs /px
 * create as the player, so both routes go through the same checks.
 */
package com.IxroTro.Pixelator.Commands;

import com.IxroTro.Pixelator.Pixelator;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * One instance serves both px and pxc; it keeps the plugin to reach its chat prefix, configuration
 * and mu.
 */
public class PixelatorCE_px implements CommandExecutor {
	Pixelator plugin;

	public PixelatorCE_px(Pixelator pixelator) {
		this.plugin = pixelator;
	}

	/**
	 * True only when the file's canonical path starts with the base folder's canonical path plus a
	 * separator, so ".." segments and symlinks are resolved first: "../x.png" under
	 * plugins/Pixelator becomes plugins/x.png and is rejected. The trailing separator also keeps
	 * the folder itself from matching. Any IOException while resolving counts as outside.
	 */
	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// Every branch needs a Player for its inventory or held item; returning true still keeps
		// Bukkit from printing the usage text.
		if (!(sender instanceof Player)) {
			System.out.println("Command can't be run by console!");
			return true;
		}
		Player player = (Player) sender;

		// Both registered names arrive here; any other name falls through to return false.
		if (cmd.getName().equalsIgnoreCase("px")) {
			if (args.length == 0) {
				player.sendMessage(ChatColor.RED + "Invalid usage!");
				player.sendMessage(ChatColor.GOLD
						+ "See /px help for more informations");
				return true;
			} else if (args[0].equalsIgnoreCase("create")) {
				if (!player.hasPermission("Pixelator.create")
						&& !player.hasPermission("Pixelator.*")) {
					player.sendMessage(ChatColor.RED
							+ "You don't have permission for this command!");
					return true;
				} else if (args.length != 2) {
					player.sendMessage(ChatColor.RED + "Invalid usage!");
					player.sendMessage(ChatColor.GOLD + "/px create <path>");
					return true;
				} else {
					// Count occupied inventory slots
					int count = 0;
					// Slots holding null or AIR count as free, so with all slots from getSize
					// filled (for example 36 of 36) the command stops before any picture is built.
					for (ItemStack item : player.getInventory().getContents()) {
						if (item != null && item.getType() != Material.AIR) {
							count++;
						}
					}
					if (count >= player.getInventory().getSize()) {
						player.sendMessage(plugin.prefix + ChatColor.RED
								+ "You don't have enough space!");
						return true;
					}
					// A path containing a slash is treated as a url
					Boolean url = false;
					if (args[1].contains("/")) {
						url = true;
					}
					// A file name is resolved under plugins/Pixelator and must both stay inside
					// that folder and exist; either failure produces the same "doesn't exist"
					// reply.
					if (url) {
						try {
							// Parsed only to check syntax; the object is discarded and nothing is
							// fetched here.
							new URL(args[1]);
						} catch (MalformedURLException e) {
							player.sendMessage(plugin.prefix + ChatColor.RED
									+ "The url " + ChatColor.GOLD + args[1]
									+ ChatColor.RED + " isn't valid!");
							return true;
						}
					} else if (!isInsideFolder(new File("plugins/Pixelator"),
							new File("plugins/Pixelator/" + args[1]))
							|| !new File("plugins/Pixelator/" + args[1]).exists()) {
						player.sendMessage(plugin.prefix + ChatColor.RED
								+ "The file " + ChatColor.GOLD + args[1]
								+ ChatColor.RED + " doesn't exist!");
						return true;
					}
					// The raw argument and the url flag go to mu.getPicture, and its item is put
					// into the inventory after the free-slot check above.
					player.getInventory().addItem(
							plugin.mu.getPicture(args[1], url));
					player.sendMessage(plugin.prefix + ChatColor.GREEN
							+ "Here's your fresh printed picture!");
					return true;
				}

			} else if (args[0].equalsIgnoreCase("remove")) {
				if (!player.hasPermission("Pixelator.remove")
						&& !player.hasPermission("Pixelator.*")) {
					player.sendMessage(ChatColor.RED
							+ "You don't have permission for this command!");
					return true;
				} else if (args.length > 2 || args.length < 1) {
					player.sendMessage(ChatColor.RED + "Invalid usage!");
					player.sendMessage(ChatColor.GOLD + "/px remove [name/id]");
					return true;
				} else if (args.length == 1) {
					ItemStack hand = player.getItemInHand();
					if (hand == null || hand.getType() != Material.MAP) {
						player.sendMessage(plugin.prefix + ChatColor.RED
								+ "The item in your hand is not a map!");
						return true;
					}
					plugin.mu.removePicture(player);
					player.sendMessage(plugin.prefix + ChatColor.GREEN
							+ "The picture on your map was successfully removed!");
					return true;
				} else {
					// A numeric argument is parsed and turned back into a string, so "007" is
					// looked up as "7". A value too large for int, such as "99999999999", fails
					// parsing and is used verbatim as a name. hasMap always runs before
					// removePictureByName, so an unknown key never reaches removal.
					boolean number = true;
					int id = 0;
					try {
						id = Integer.parseInt(args[1]);
					} catch (NumberFormatException e) {
						number = false;
					}
					if (number) {
						if (!plugin.mu.hasMap(id + "")) {
							player.sendMessage(plugin.prefix + ChatColor.RED
									+ "There's no map that matched the id "
									+ ChatColor.GOLD + id + ChatColor.RED
									+ "!");
							return true;
						}
						plugin.mu.removePictureByName(id + "");
						player.sendMessage(plugin.prefix + ChatColor.GREEN
								+ "The map with the id " + ChatColor.GOLD + id
								+ ChatColor.GREEN + " has been removed.");
						return true;
					} else {
						if (!plugin.mu.hasMap(args[1])) {
							player.sendMessage(plugin.prefix + ChatColor.RED
									+ "There's no map that matched the name "
									+ ChatColor.GOLD + args[1] + ChatColor.RED
									+ "!");
							return true;
						}
						plugin.mu.removePictureByName(args[1]);
						player.sendMessage(plugin.prefix + ChatColor.GREEN
								+ "The map with the name " + ChatColor.GOLD
								+ args[1] + ChatColor.GREEN + " has been removed.");
						return true;
					}
				}
			} else if (args[0].equalsIgnoreCase("reload")) {
				if (!player.hasPermission("Pixelator.reload")
						&& !player.hasPermission("Pixelator.*")) {
					player.sendMessage(ChatColor.RED
							+ "You don't have permission for this command!");
					return true;
				} else if (args.length != 1) {
					player.sendMessage(ChatColor.RED + "Invalid usage!");
					player.sendMessage(ChatColor.GOLD + "/px reload");
					return true;
				} else {
					// reloadConfig rereads config.yml, and loadProperties then copies the new
					// values into the plugin's fields; without that second call the old settings
					// would stay in use.
					plugin.reloadConfig();
					plugin.loadProperties();
					player.sendMessage(plugin.prefix + "§7§oConfig has been reloaded!");
					return true;
				}
			} else if (args[0].equalsIgnoreCase("list")) {
				if (!player.hasPermission("Pixelator.list")
						&& !player.hasPermission("Pixelator.*")) {
					player.sendMessage(ChatColor.RED + "You don't have permission for this command!");
					return true;
				} else if (args.length != 1) {
					player.sendMessage(ChatColor.RED
							+ "Invalid usage!");
					player.sendMessage(ChatColor.GOLD + "/px list");
					return true;
				} else {
					// Entries in Maps are strings split on ", ", with the first two parts shown;
					// "Castle, 3" is listed as Castle followed by 3.
					if(plugin.getConfig().getStringList("Maps").size()==0){
						player.sendMessage(plugin.prefix + ChatColor.RED + "Currently, there are no maps with pictures!");
						return true;
					} else {
						// All entries are joined with newlines into one string, so the whole list
						// goes out in a single sendMessage after the header.
						String msg = "";
						for(String mstr: plugin.getConfig().getStringList("Maps")){
							String[] split = mstr.split(", ");
							msg = msg+"\n §4§l•§r §7§o"+split[0]+"§r, §a"+split[1];
						}
						player.sendMessage(plugin.prefix +"§8List of maps with pictures:" +msg);
						return true;
					}
				}

			} else if (args[0].equalsIgnoreCase("get")) {
				if (!player.hasPermission("Pixelator.get")
						&& !player.hasPermission("Pixelator.*")) {
					player.sendMessage(ChatColor.RED
							+ "You don't have permission for this command!");
					return true;
				} else if (args.length != 2) {
					player.sendMessage(ChatColor.RED + "Invalid usage!");
					player.sendMessage(ChatColor.GOLD + "/px get <name/id>");
					return true;
				} else {
					// Count occupied inventory slots
					int count = 0;
					for (ItemStack item : player.getInventory().getContents()) {
						if (item != null && item.getType() != Material.AIR) {
							count++;
						}
					}
					if (count >= player.getInventory().getSize()) {
						player.sendMessage(plugin.prefix + ChatColor.RED
								+ "You don't have enough space!");
						return true;
					}
					// Same lookup rules as remove: digits are normalised through int, anything
					// else is used as a name, and hasMap guards givePicture.
					boolean number = true;
					int id = 0;
					try {
						id = Integer.parseInt(args[1]);
					} catch (NumberFormatException e) {
						number = false;
					}
					if (number) {
						if (!plugin.mu.hasMap(id + "")) {
							player.sendMessage(plugin.prefix + ChatColor.RED
									+ "There's no map that matched the id "
									+ ChatColor.GOLD + id + ChatColor.RED
									+ "!");
							return true;
						}
						plugin.mu.givePicture(player, id + "");
						player.sendMessage(plugin.prefix + ChatColor.GREEN
								+ "Here's your fresh printed picture!");
						return true;
					} else {
						if (!plugin.mu.hasMap(args[1])) {
							player.sendMessage(plugin.prefix + ChatColor.RED
									+ "There's no map that matched the name "
									+ ChatColor.GOLD + args[1] + ChatColor.RED
									+ "!");
							return true;
						}
						plugin.mu.givePicture(player, args[1]);
						player.sendMessage(plugin.prefix + ChatColor.GREEN
								+ "Here's your fresh printed picture!");
						return true;
					}
				}
			} else if (args[0].equalsIgnoreCase("help")) {
				if (args.length != 1) {
					player.sendMessage(ChatColor.RED
							+ "Invalid usage!");
					player.sendMessage(ChatColor.GOLD + "/px help");
					return true;
				} else {
					// Fixed help text matching each branch's usage and permission; the version is
					// read from the plugin description.
					String c1 = "§6• /px create <path> §f- §aCreates a map with a picture from file or url"
							+ "\n §8Permission: §7Pixelator.create";
					String c2 = "§6• /px remove [name/id] §f- §aRemoves a picture"
							+ "\n §8Permission: §7Pixelator.remove";
					String c3 = "§6• /px reload §f- §aReloads the config"
							+ "\n §8Permission: §7Pixelator.reload";
					String c4 = "§6• /px list §f- §aShows a list of maps"
							+ "\n §8Permission: §7Pixelator.list";
					String c5 = "§6• /px get <name/id> §f- §aGets an existing map with picture"
							+ "\n §8Permission: §7Pixelator.get";
					String c6 = "§6• /px help §f- §aShows the help page";
					player.sendMessage("§7§oCommandlist for Pixelator v"
							+ plugin.getDescription().getVersion() + ":" + "\n"
							+ c1 + "\n" + c2 + "\n" + c3 + "\n" + c4 + "\n"
							+ c5 + "\n" + c6);
					return true;
				}
			} else {
				player.sendMessage(ChatColor.RED + "Invalid usage!");
				player.sendMessage(ChatColor.GOLD
						+ "See /px help for more informations");
				return true;
			}
		} else if (cmd.getName().equalsIgnoreCase("pxc")) {
			if (!player.hasPermission("Pixelator.create")
					&& !player.hasPermission("Pixelator.*")) {
				player.sendMessage(ChatColor.RED
						+ "You don't have permission for this command!");
				return true;
			} else if (args.length != 1) {
				player.sendMessage(ChatColor.RED + "Invalid usage!");
				player.sendMessage(ChatColor.GOLD + "/pxc <path>");
				return true;
			} else {
				// Runs "px create <path>" as the player, so the create branch repeats the
				// permission check and all validation; args[0] here becomes args[1] there.
				player.performCommand("px create " + args[0]);
				return true;
			}
		}
		// Reached only for command names other than px and pxc.
		return false;
	}
}
