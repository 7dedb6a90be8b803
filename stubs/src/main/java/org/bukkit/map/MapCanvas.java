// Stand-in for the Bukkit server API: paints onto its map view's 128x128 picture.
package org.bukkit.map;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class MapCanvas {
	private final BufferedImage picture;

	MapCanvas(BufferedImage picture) {
		this.picture = picture;
	}

	public void drawImage(int x, int y, Image image) {
		Graphics2D graphics = picture.createGraphics();
		// Bukkit reduces the colours to the map palette; not here.
		graphics.drawImage(image, x, y, null);
		graphics.dispose();
	}
}
