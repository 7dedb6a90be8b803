// Stand-in for the Bukkit server API: draws onto a map's canvas each time the map is rendered for a player.
package org.bukkit.map;

import org.bukkit.entity.Player;

public abstract class MapRenderer {
	public abstract void render(MapView map, MapCanvas canvas, Player player);
}
