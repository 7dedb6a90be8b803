// Stand-in for the Bukkit server API's map view: an id, its renderers and a 128x128 picture kept between renders.
package org.bukkit.map;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class MapView {
	private final short id;
	private final List<MapRenderer> renderers = new ArrayList<MapRenderer>();
	private final BufferedImage picture = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);

	public MapView(short id) {
		this.id = id;
	}

	public short getId() {
		return id;
	}

	// A copy, so callers may remove renderers while looping over it
	public List<MapRenderer> getRenderers() {
		return new ArrayList<MapRenderer>(renderers);
	}

	public void addRenderer(MapRenderer renderer) {
		renderers.add(renderer);
	}

	public boolean removeRenderer(MapRenderer renderer) {
		return renderers.remove(renderer);
	}

	// One tick: each renderer draws for the player, and the picture is returned
	public BufferedImage render(Player player) {
		// Bukkit gives each renderer its own canvas; here they share one.
		MapCanvas canvas = new MapCanvas(picture);
		for (MapRenderer renderer : renderers) {
			renderer.render(this, canvas, player);
		}
		return picture;
	}
}
