package com.IxroTro.Pixelator.Commands;

import com.IxroTro.Pixelator.Pixelator;

import java.io.File;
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
 * Handles /px. Every branch returns true, so Bukkit never adds its own usage text for this
 * command.
 */
public class PixelatorCE_px implements CommandExecutor{
    
    // Plugin variable 
    Pixelator plugin;

    // Plugin instance
    public PixelatorCE_px (Pixelator p) {
        plugin = p;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) { 
        // Only players get past here, which keeps the cast on the next line from failing.
        if (!(sender instanceof Player)) {System.out.println("Command can't be run by console!"); return true;}
        Player player = (Player)sender;
        
        // Main command
        if (cmd.getName().equalsIgnoreCase("px")) {
            // Check permission
            if (!player.hasPermission("Pixelator.use")) {player.sendMessage(ChatColor.RED + "You don't have permission for this command!"); return true;}
            // Checks for invalid usage
            if (args.length==0) {player.sendMessage(ChatColor.RED + "Invalid usage!"); player.sendMessage(ChatColor.GOLD + "See /px help for more informations"); return true;}
            // Second command parts
            if (args[0].equalsIgnoreCase("create")){
                // Checks for invalid usage
                if (args.length!=2) {player.sendMessage(ChatColor.RED + "Invalid usage!"); player.sendMessage(ChatColor.GOLD + "/px create <path>"); return true;}
                // Gets the count of occupied slots of the inventory
                int count = 0;
                // An empty slot may come back as null or as AIR, so both count as free.
                for (ItemStack is : player.getInventory().getContents()) {if (!(is==null || is.getType()==Material.AIR)) count++;}
                // Checks if the player's inventory contains free space
                if (count>=player.getInventory().getSize()) {player.sendMessage(plugin.prefix + ChatColor.RED + "You don't have enough space!"); return true;}
        		// Defines source type (file or url)
                Boolean url = false;
        		// Any argument containing "/" is taken as a URL, so a file in a subfolder of
        		// plugins/Pixelator is also treated as a URL.
        		if (args[1].contains("/")) {url = true;}
                // If url, try to create a new URL with the path. If creating fails, return
                if (url) {
        	        try {
        				URL path = new URL(args[1]);
        				// Only http and https are accepted. Other schemes such as file: parse fine
        				// but get the same "isn't valid" reply.
        				if (!"http".equalsIgnoreCase(path.getProtocol()) && !"https".equalsIgnoreCase(path.getProtocol())) {
        					player.sendMessage(plugin.prefix + ChatColor.RED + "The url " + ChatColor.GOLD + args[1] + ChatColor.RED + " isn't valid!");
        					return true;
        				}
        			} catch (MalformedURLException e) {
        	        	player.sendMessage(plugin.prefix + ChatColor.RED + "The url " + ChatColor.GOLD + args[1] + ChatColor.RED + " isn't valid!");
        	        	return true;
        	        }
                // If it's a file, check if the path exists, else return
        		} else {
            		// The file path is relative to the server's working directory, so "cat.png"
            		// means plugins/Pixelator/cat.png.
            		File mfile = new File("plugins/Pixelator/" + args[1]);
            		if(!mfile.exists()) {
            	        player.sendMessage(plugin.prefix + ChatColor.RED + "The file " + ChatColor.GOLD + args[1] + ChatColor.RED + " doesn't exist!");
            	        return true;
            	    }
        		}
        		// Gives player the new map with the picture
        		player.getInventory().addItem(plugin.mu.getPicture(args[1], url));
        		// Success message
        		player.sendMessage(plugin.prefix + ChatColor.GREEN + "Here's your fresh printed picture!");
        		return true;
            } else if (args[0].equalsIgnoreCase("remove")) {
                // Checks for invalid usage
                if (args.length!=1){player.sendMessage(ChatColor.RED + "Invalid usage!"); player.sendMessage(ChatColor.GOLD + "/px remove"); return true;}
                // Gets item the player holds
                ItemStack item = player.getItemInHand();
                // Checks if the item is a map
                if (item!=null && item.getType()==Material.MAP) {
                	// Deletes picture from map
                	plugin.mu.removePicture(item);
                	// Success message
                	player.sendMessage(plugin.prefix + ChatColor.GREEN + "The picture on your map was successfully removed!");
            	} else {
                	// Item is not a map
                	player.sendMessage(plugin.prefix + ChatColor.RED + "The item in your hand is not a map!");
            		return true;
                }
                return true;
            } else if (args[0].equalsIgnoreCase("reload")) {
                // Checks for invalid usage
                if (args.length!=1){player.sendMessage(ChatColor.RED + "Invalid usage!"); player.sendMessage(ChatColor.GOLD + "/px reload"); return true;}
                // Reloads the config.yml
                plugin.reloadConfig();
                // Loads properties
                plugin.loadProperties();
                // Success message
                player.sendMessage(plugin.prefix + "§7§oConfig has been reloaded!");
                return true;
            } else if (args[0].equalsIgnoreCase("help")) {
                // Checks for invalid usage
                if (args.length!=1){player.sendMessage(ChatColor.RED + "Invalid usage!"); player.sendMessage(ChatColor.GOLD + "/px help"); return true;}
                // Command descriptions
                String c1 = "§6• /px create <path> §f- §aCreates a map with a picture from file or url";
                // These strings use § colour codes directly instead of ChatColor.
                String c2 = "§6• /px remove §f- §aRemoves the picture from the map you are holding";
                String c3 = "§6• /px reload §f- §aReloads the config";
                String c4 = "§6• /px help §f- §aShows the help page";
                String c5 = "§8 Permission to use this commands: §7Pixelator.use";
                // Shows the help page
                player.sendMessage("§7§oCommandlist for Pixelator v" + plugin.getDescription().getVersion() + ":" + "\n" + c1 + "\n" + c2 + "\n" + c3 + "\n" + c4 + "\n" + c5);
                return true;
            }
            // Invalid usage
            player.sendMessage(ChatColor.RED + "Invalid usage!");
            player.sendMessage(ChatColor.GOLD + "See /px help for more informations");
            return true;
        }
        // Reached only for command names other than "px". Bukkit then shows that command's usage
        // from plugin.yml.
        return false;
    }
}
