// Stand-in for the Bukkit server API's player inventory: 36 slots, an empty one being null.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {
	private final ItemStack[] slots = new ItemStack[36];

	public ItemStack[] getContents() {
		return slots.clone();
	}

	public int getSize() {
		return slots.length;
	}

	public ItemStack getItem(int slot) {
		return slots[slot];
	}

	// Air empties the slot
	public void setItem(int slot, ItemStack item) {
		slots[slot] = item == null || item.getType() == Material.AIR ? null : item;
	}

	// Each item goes into the first empty slot; an item finding none is left out
	public void addItem(ItemStack... items) {
		// Unlike Bukkit, this never stacks onto matching items.
		for (ItemStack item : items) {
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] == null) {
					slots[i] = item;
					break;
				}
			}
		}
	}
}
