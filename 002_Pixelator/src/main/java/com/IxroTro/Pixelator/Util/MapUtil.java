/*
 * Keeps a registry of picture maps in the plugin config under "Maps", with each entry a string
 * "id, path", and turns those entries into map items and renderers. getPicture reuses an entry
 * whose path matches, or else creates a map, records it and attaches a PictureRenderer.
 * givePicture, hasMap and removePictureByName find entries through entryMatches, while
 * removePicture starts from the map held in the player's hand. Removal strips the map's renderers,
 * drops the entry and saves the config. removeImage deletes the local file only when the stored
 * path is the map id plus ".jpg".
 */
package com.IxroTro.Pixelator.Util;

import com.IxroTro.Pixelator.Pixelator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.Configuration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class MapUtil {
    /**
     * Methods that touch the registry read the Maps list fresh from this plugin's config and save
     * through it.
     */
    Pixelator plugin;

    public MapUtil(Pixelator pixelator) {
        plugin = pixelator;
    }

    /**
     * Returns a map item for the picture at path, which is a URL when url is true and otherwise a
     * file name under plugins/Pixelator. A map is created on every call; when getID finds an
     * entry, the item takes the stored id and the new map is only cleared. Example: with
     * savePictures on and a URL, a new map numbered 5 is recorded as "5, 5.jpg" and the item is
     * named 5.jpg.
     */
    public ItemStack getPicture(String path, Boolean url) {
        Configuration config = plugin.getConfig();
        List<String> mlist = config.getStringList("Maps");
        ItemStack m = new ItemStack(Material.MAP);
        int id = getID(path, mlist);
        MapView map = Bukkit.createMap(Bukkit.getWorlds().get(0));
        String spath = path;

        if (id == -1) {
            // Downloaded pictures saved to disk are recorded under the file name PictureRenderer
            // writes, so setupMaps later reads the local copy instead of the URL.
            if (url && Pixelator.savePictures) spath = map.getId()+".jpg";

            mlist.add(map.getId() + ", " + spath);
            config.set("Maps", mlist);
            plugin.saveConfig();
        }

        // Clearing the default renderers leaves only the picture drawing on the map.
        for (MapRenderer mr : map.getRenderers()) map.removeRenderer(mr);

        if (id == -1) {
            // The renderer gets the original path, so a URL is fetched here even when the entry
            // records the .jpg name.
            map.addRenderer(new PictureRenderer(path, url, map.getId()));
            id = map.getId();
        }

        ItemMeta im = m.getItemMeta();
        im.setDisplayName(ChatColor.DARK_GREEN+""+ChatColor.ITALIC+spath);
        m.setItemMeta(im);
        // The durability carries the map id, and removePicture reads it back from the held item.
        m.setDurability((short) id);
        return m;
    }

    /**
     * Searches the "id, path" entries one by one and compares paths without regard to case;
     * returns -1 when no entry matches. Example: entry "3, cat.png" and path "CAT.PNG" give 3.
     */
    public int getID(String path, List<String> mlist) {
        for (String idstr : mlist) {
            String[] split = idstr.split(", ");
            if (!split[1].equalsIgnoreCase(path)) continue;
                
            return Integer.parseInt(split[0]);
        }

        return -1;
    }

    public void removePicture(Player p) {
        Configuration config = plugin.getConfig();
        MapView mv = Bukkit.getMap(p.getItemInHand().getDurability());
        if (mv == null) return;

        for (MapRenderer mr : mv.getRenderers()) mv.removeRenderer(mr);
        // The held item becomes type id 0 (air) before the registry is checked, so it is taken
        // from the player even when no entry exists.
        p.setItemInHand(new ItemStack(0));

        List<String> mlist = config.getStringList("Maps");
        if (mlist.size() == 0) return;
        String path = "";

        for (String sub : mlist) {
            // Matches the text before the first ", " against the id; the break right after remove
            // stops the loop from going on over the changed list.
            if (!sub.split(", ")[0].equals(String.valueOf(mv.getId()))) continue;
            path = sub.split(", ")[1];
            mlist.remove(sub);
            config.set("Maps", mlist);
            plugin.saveConfig();
            break;
        }

        // Deletes only a file named after this map's id, so picture paths that users chose are
        // kept.
        if (path.equals(mv.getId() + ".jpg")) removeImage(path);
    }

    /**
     * Removes the first entry that entryMatches picks and detaches its map's renderers. With no
     * match, id stays 0 and path stays empty, so map 0 is cleared and no file is touched.
     */
    public void removePictureByName(String part) {
        short id = 0;
        String path = "";
        Configuration config = plugin.getConfig();
        List<String> mlist = config.getStringList("Maps");

        for (String mstr : mlist) {
            if (!entryMatches(mstr, part)) continue;

            String[] split = mstr.split(", ");
            id = Short.parseShort(split[0]);
            path = split[1];
            mlist.remove(mstr);
            config.set("Maps", mlist);
            plugin.saveConfig();
            break;
        }

        MapView mv = Bukkit.getMap(id);
        for (MapRenderer mr : mv.getRenderers()) mv.removeRenderer(mr);
        if (path.equals(id + ".jpg")) removeImage(path);
    }

    public void removeImage(String path) {
        // Only locally saved pictures, named after their map id, are deleted
        if (path.contains("/")) return;
        // Example: "12.jpg" splits into "12" and "jpg" and passes the number check, while
        // "cat.jpg" fails it.
        String[] split = path.replace(".", ",").split(",");
        if (!isNumber(split[0])) return;
        File img = new File("plugins/Pixelator/"+path);

        try {
            String base = new File("plugins/Pixelator").getCanonicalPath() + File.separator;
            // Canonical paths resolve any ".." parts, so the file must lie inside the plugin
            // folder; if a path cannot be resolved, the delete is skipped.
            if (!img.getCanonicalPath().startsWith(base)) return;
        } catch (IOException e) {
            return;
        }

        img.setWritable(true);
        img.delete();
    }

    /**
     * True when the text parses as an int, so negative numbers pass and values beyond int range
     * fail.
     */
    public boolean isNumber(String num) {
        try {
            Integer.parseInt(num);
        } catch (NumberFormatException e) {
            return false;
        }

        return true;
    }

    // An id picks the entry of that id, any other text the first entry that contains it
    private boolean entryMatches(String mstr, String part) {
        return isNumber(part) ? mstr.startsWith(part + ", ") : mstr.contains(part);
    }

    /**
     * Gives the player a new map item for the first matching entry, named after its stored path.
     * With no match, the item points at map 0 and has an empty name.
     */
    public void givePicture(Player p, String part) {
        short id = 0;
        String name = "";
        Configuration config = plugin.getConfig();
        List<String> mlist = config.getStringList("Maps");

        for (String mstr : mlist) {
            if (!entryMatches(mstr, part)) continue;

            String[] split = mstr.split(", ");
            id = Short.parseShort(split[0]);
            name = split[1];
            break;
        }

        ItemStack picture = new ItemStack(Material.MAP);
        ItemMeta im = picture.getItemMeta();
        im.setDisplayName(ChatColor.DARK_GREEN+""+ChatColor.ITALIC+name);
        picture.setItemMeta(im);
        picture.setDurability(id);
        p.getInventory().addItem(picture);
    }

    public boolean hasMap(String part) {
        Configuration config = plugin.getConfig();
        List<String> mlist = config.getStringList("Maps");
        for (String mstr : mlist) if (entryMatches(mstr, part)) return true;
        return false;
    }

    /**
     * Re-attaches a renderer for every stored entry and creates a fresh map when the stored id no
     * longer exists. Paths that contain a slash load as URLs, others as files. The list is then
     * rewritten with the ids the maps actually have, so a recreated map replaces its old number.
     */
    public void setupMaps() {
        Configuration config = plugin.getConfig();
        // An empty list leaves the config untouched.
        if (config.getStringList("Maps").size() == 0) return;
        List<String> mlist = config.getStringList("Maps");
        List<String> nmlist = new ArrayList<String>();

        for (String ids : mlist) {
            String[] split = ids.split(", ");
            int id = Integer.parseInt(split[0]);
            String path = split[1];
            MapView mv = Bukkit.getMap((short) id);

            if (mv == null) mv = Bukkit.createMap(Bukkit.getWorlds().get(0));

            for (MapRenderer mr : mv.getRenderers()) mv.removeRenderer(mr);

            Boolean url = false;
            if (split[1].contains("/")) url = true;

            mv.addRenderer(new PictureRenderer(path, url, mv.getId()));
            nmlist.add(mv.getId()+", "+path);
        }

        config.set("Maps", nmlist);
        plugin.saveConfig();
    }
}
