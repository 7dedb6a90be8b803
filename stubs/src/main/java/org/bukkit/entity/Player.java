// Stand-in for the Bukkit server API's player: holds the permissions given when the server starts,
// keeps the messages it gets for the server to print, and holds its map in slot 0.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
	private final Set<String> permissions;
	private final PlayerInventory inventory = new PlayerInventory();
	public final List<String> messages = new ArrayList<String>();

	public Player(Set<String> permissions) {
		this.permissions = permissions;
	}

	public boolean hasPermission(String permission) {
		// Exact names only; Bukkit also applies op defaults and declared child permissions.
		return permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItem(0);
	}

	public void setItemInHand(ItemStack item) {
		inventory.setItem(0, item);
	}

	public boolean performCommand(String line) {
		return Bukkit.dispatchCommand(this, line);
	}
}
