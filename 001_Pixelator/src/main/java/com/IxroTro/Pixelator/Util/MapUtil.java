package com.IxroTro.Pixelator.Util;

import com.IxroTro.Pixelator.Pixelator;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.Configuration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

/**
 * Keeps the "Maps" config list, whose entries look like "<mapId>, <path>", for example "12,
 * cat.png".
 */
public class MapUtil {
    Pixelator plugin;

	public MapUtil (Pixelator p) {
		plugin = p;
	}
	
	/**
	 * A new MapView is created on every call. For a path already listed, the item gets the stored
	 * id and the new view is left with no renderers.
	 */
	@SuppressWarnings("deprecation")
	public ItemStack getPicture(String path, Boolean url) {
		// Gets the config
		Configuration config = plugin.getConfig();
		// Gets the Map configuration list
		List<String> mlist = config.getStringList("Maps");
		// Create a new empty map
		ItemStack m = new ItemStack(Material.MAP);
		// Get id from maplist
		int id = getID(path, mlist);
		// Create map
		MapView map = Bukkit.createMap(Bukkit.getWorlds().get(0));
		// If id doesnt exist, create a new one and add it to the configuration list
		if (id==-1){
			// getID and setupMaps split on ", ", so this format must stay the same.
			mlist.add(map.getId() + ", " + path);
			config.set("Maps", mlist);
			plugin.saveConfig();
		}
		// Removes all renderers from this map
		for (MapRenderer mr : map.getRenderers()) {
			map.removeRenderer(mr);
		}
		// If id doesnt exist, add the custom renderer
		if (id==-1) {
			map.addRenderer(new PictureRenderer(path, url));
			id = map.getId();
		}
		// Sets displayname
		ItemMeta im = m.getItemMeta();
		im.setDisplayName("§2§o" + path);
		m.setItemMeta(im);
		// Sets id
		m.setDurability((short) id);
		return m;
	}
	
	/**
	 * Paths are compared ignoring case and the first match wins. Returns -1 when the path is not
	 * listed.
	 */
	public int getID(String path, List<String> mlist) {
		// Searchs through the configuration list until it finds the id and returns it
		for (String idstr : mlist){
			String[] split = idstr.split(", ");
			if (split[1].equalsIgnoreCase(path)) {
				return Integer.parseInt(split[0]);
			}
		}
		return -1;
	}
	
	@SuppressWarnings("deprecation")
	public void removePicture(ItemStack map) {
		// Gets config and map
		Configuration config = plugin.getConfig();
		MapView mv = Bukkit.getMap(map.getDurability());
		// Gets Map configuration list and checks if it's empty or the map doesn't exist
		List<String> mlist = config.getStringList("Maps");
		if (mlist.size()==0 || mv==null) {return;}
		
		// Removes ID and text from configuration list
		for (String sub : mlist) {
			// The ", " in the prefix keeps id 1 from matching "12, cat.png".
			if (sub.startsWith(mv.getId() + ", ")) {
				mlist.remove(sub);
				config.set("Maps", mlist);
				plugin.saveConfig();
				// Stopping right after the removal means the loop never goes on over the changed
				// list.
				break;
			}
		}
		
		// Creates a new map and sets the durability to its id
		MapView omv = Bukkit.createMap(Bukkit.getWorlds().get(0));
		// The item is pointed at a fresh blank map. The old MapView keeps its renderer until the
		// next setupMaps.
		map.setDurability((short) omv.getId());
	}
	
	/**
	 * Runs on enable, because custom renderers do not survive a restart. An entry whose map no
	 * longer exists gets a new id, so items holding the old id stop showing the picture.
	 */
	public void setupMaps() {
		// Gets the config
		Configuration config = plugin.getConfig();
		// Gets the Map configuration list. If it's empty, return
		if (config.getStringList("Maps").size()==0) {return;}
		List<String> mlist = config.getStringList("Maps");
		List<String> nmlist = new ArrayList<String>();
		
		// For each list entry
		for (String ids : mlist) {
			// Spilts text at ", " and gets ID and path out of it
			String[] split = ids.split(", ");
			int id = Integer.parseInt(split[0]);
			String path = split[1];
			// Get map by ID or creates a new one if it doesnt exist
			MapView mv = Bukkit.getMap((short) id);
			if (mv==null) {
				mv = Bukkit.createMap(Bukkit.getWorlds().get(0));
			}
			// Removes all renderers from this map
			for (MapRenderer mr : mv.getRenderers()) {
				mv.removeRenderer(mr);
			}
			// Set's up the renderer
			Boolean url = false;
			// This uses the same "/" rule as /px create.
			if (split[1].contains("/")) {url = true;}
			mv.addRenderer(new PictureRenderer(path, url));
			// Add new ID and path to list
			nmlist.add(mv.getId() + ", " + path);
		}
		// Sets the new list
		config.set("Maps", nmlist);
		// Saves the config
		plugin.saveConfig();
	}
}
