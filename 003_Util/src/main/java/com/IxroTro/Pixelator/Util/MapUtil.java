/*
 * Keeps a "Maps" list in the plugin config, each entry "id, path", tying map ids to the pictures
 * drawn on them. getPicture records a new map for an unknown path and returns a map item whose
 * durability carries the id. removePicture and removePictureByName drop entries and strip
 * renderers, while givePicture and hasMap look entries up through entryMatches. setupMaps
 * re-attaches a PictureRenderer to each recorded map and rewrites the list so recreated ids match
 * the config.
 */
package com.IxroTro.Pixelator.Util;

import com.IxroTro.Pixelator.Pixelator;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.Configuration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class MapUtil
{
    Pixelator plugin;

    public MapUtil(Pixelator pixelator)
    {
        plugin = pixelator;
    }

    @SuppressWarnings("deprecation")
    public ItemStack getPicture(String path, Boolean url)
    {
        Configuration config = plugin.getConfig();
        List<String> mlist = config.getStringList("Maps");
        ItemStack m = new ItemStack(Material.MAP);
        // -1 means no entry holds this path; only then is the new map recorded and given a
        // renderer below.
        int id = getID(path, mlist);
        MapView map = Bukkit.createMap(Bukkit.getWorlds().get(0));
        if (id == -1)
        {
            String spath = path;
            // Downloaded pictures are stored locally under the map id
            if (url && Pixelator.savePictures)
            {
                // For example map 5 is recorded as "5, 5.jpg"; having no slash, setupMaps later
                // treats it as a local file.
                spath = map.getId() + ".jpg";
            }
            mlist.add(map.getId() + ", " + spath);
            config.set("Maps", mlist);
            plugin.saveConfig();
        }

        for (MapRenderer mr : map.getRenderers())
        {
            map.removeRenderer(mr);
        }

        if (id == -1)
        {
            map.addRenderer(new PictureRenderer(path, url, map.getId()));
            id = map.getId();
        }

        ItemMeta im = m.getItemMeta();
        im.setDisplayName("§2§o" + path);
        m.setItemMeta(im);
        // The durability carries the map id, which removePicture reads back from the held item.
        m.setDurability((short) id);

        return m;
    }

    /**
     * Matching ignores case and compares the whole path of an entry.
     */
    public int getID(String path, List<String> mlist)
    {
        for (String idstr : mlist)
        {
            // Entries are expected as "id, path"; only the text between the first and second ", "
            // is compared.
            String[] split = idstr.split(", ");
            if (split[1].equalsIgnoreCase(path))
            {
                return Integer.parseInt(split[0]);
            }
        }
        return -1;
    }

    @SuppressWarnings("deprecation")
    public void removePicture(Player p)
    {
        Configuration config = plugin.getConfig();
        // The held item's durability is taken as the map id, as getPicture and givePicture set it.
        MapView mv = Bukkit.getMap(p.getItemInHand().getDurability());
        if (mv == null)
        {
            return;
        }
        for (MapRenderer mr : mv.getRenderers())
        {
            mv.removeRenderer(mr);
        }
        p.setItemInHand(new ItemStack(0));
        List<String> mlist = config.getStringList("Maps");
        if (mlist.size() == 0)
        {
            return;
        }
        for (String sub : mlist)
        {
            if (sub.startsWith(mv.getId() + ", "))
            {
                mlist.remove(sub);
                config.set("Maps", mlist);
                plugin.saveConfig();
                // Stops the loop at once, since the list it iterates has just been changed.
                break;
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void removePictureByName(String part)
    {
        Configuration config = plugin.getConfig();
        List<String> mlist = config.getStringList("Maps");
        // Stays 0 when no entry matches, so map 0 is the one looked up below.
        short id = 0;
        for (String mstr : mlist)
        {
            // Matching is case-sensitive and takes the first entry that contains the given text, or
            // for an id the entry of that id.
            if (entryMatches(mstr, part))
            {
                String[] split = mstr.split(", ");
                id = Short.parseShort(split[0]);
                mlist.remove(mstr);
                config.set("Maps", mlist);
                plugin.saveConfig();
                // Leaving right after the removal keeps the loop from iterating the changed list.
                break;
            }
        }
        MapView mv = Bukkit.getMap(id);
        for (MapRenderer mr : mv.getRenderers())
        {
            mv.removeRenderer(mr);
        }
    }

    /**
     * An id picks the entry of that id, any other text the first entry that contains it.
     */
    private boolean entryMatches(String mstr, String part)
    {
        // For example "12" matches "12, a.png" but not "112, a.png", while "cat" matches "3,
        // cat.png".
        return part.matches("-?\\d+") ? mstr.startsWith(part + ", ") : mstr.contains(part);
    }

    @SuppressWarnings("deprecation")
    public void givePicture(Player p, String part)
    {
        Configuration config = plugin.getConfig();
        List<String> mlist = config.getStringList("Maps");
        // Without a match the item gets id 0 and an empty name.
        short id = 0;
        String name = "";
        for (String mstr : mlist)
        {
            if (entryMatches(mstr, part))
            {
                String[] split = mstr.split(", ");
                id = Short.parseShort(split[0]);
                name = split[1];
                break;
            }
        }
        ItemStack picture = new ItemStack(Material.MAP);
        ItemMeta im = picture.getItemMeta();
        // §2§o are the Minecraft formatting codes for dark green and italic, the prefix getPicture
        // also uses.
        im.setDisplayName("§2§o" + name);
        picture.setItemMeta(im);
        picture.setDurability(id);
        p.getInventory().addItem(picture);
    }

    public boolean hasMap(String part)
    {
        Configuration config = plugin.getConfig();
        List<String> mlist = config.getStringList("Maps");
        for (String mstr : mlist)
        {
            if (entryMatches(mstr, part))
            {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public void setupMaps()
    {
        Configuration config = plugin.getConfig();
        // An empty list returns early, so the config is left unsaved.
        if (config.getStringList("Maps").size() == 0)
        {
            return;
        }
        List<String> mlist = config.getStringList("Maps");
        List<String> nmlist = new ArrayList<String>();
        for (String ids : mlist)
        {
            String[] split = ids.split(", ");
            int id = Integer.parseInt(split[0]);
            String path = split[1];
            MapView mv = Bukkit.getMap((short) id);
            if (mv == null)
            {
                // A missing map is recreated under a new id, which the rebuilt list records, so
                // "7, cat.png" may come back under another number.
                mv = Bukkit.createMap(Bukkit.getWorlds().get(0));
            }
            for (MapRenderer mr : mv.getRenderers())
            {
                mv.removeRenderer(mr);
            }
            Boolean url = false;
            // Any slash makes the path count as a URL.
            if (split[1].contains("/"))
            {
                url = true;
            }
            mv.addRenderer(new PictureRenderer(path, url, mv.getId()));
            nmlist.add(mv.getId() + ", " + path);
        }
        config.set("Maps", nmlist);
        plugin.saveConfig();
    }
}
