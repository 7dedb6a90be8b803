package com.IxroTro.Pixelator.Util;

import com.IxroTro.Pixelator.Pixelator;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

/**
 * Loads the image once, in the constructor, and draws it once per instance.
 */
public class PictureRenderer extends MapRenderer {
    private String path; 
    private Image image;
    private Boolean rendered;
	
	public PictureRenderer (String path, Boolean url) {
		this.path = path;
		rendered = false;
		BufferedImage img = null;
		if (!url) {
			// Gets image from file
			File ifile = new File("plugins/Pixelator/" + this.path);
			// Try to read image from file. Uses error image if fails
			try {
			    img = ImageIO.read(ifile);  
			} catch (IOException e) {
				image = Pixelator.error;
			}
		} else {
			// Gets image from url
			try {
				URL source = new URL(path);
				// The scheme is checked again because setupMaps builds renderers straight from
				// config entries.
				if ("http".equalsIgnoreCase(source.getProtocol()) || "https".equalsIgnoreCase(source.getProtocol())) {
					img = ImageIO.read(source);
				} else {
					image = Pixelator.error;
				}
			} catch (IOException e) {
				image = Pixelator.error;
			}
		}
		// If it's an file/url and resizing is enabled
		if (img!=null&&Pixelator.resize) {
			image = resizeImage(img);
		} else if (img!=null) {
			// Resizing is disabled, use the image as it is
			image = img;
		} else {
			// Nothing could be read as an image, use the error image
			image = Pixelator.error;
		}
	}
	  
	  @Override
	  public void render(MapView mv, MapCanvas mc, Player p) {
    	// The default MapRenderer constructor is non-contextual, so all players share one canvas
    	// and a single draw is enough.
    	if (!rendered && image!=null) {
    		// Draw image on canvas
    		mc.drawImage(0, 0, image);
    		rendered = true;
		    } else {
		    	return;
		    }
	  }
	  
	  public Image resizeImage(BufferedImage img) {
		// Creates new BufferedImage and resizes it with graphics
		BufferedImage nimg = new BufferedImage(Pixelator.width, Pixelator.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = nimg.createGraphics(); 
        // The image is stretched to exactly width×height and the aspect ratio is ignored. For
        // example, 256×128 scaled to 128×128 is squashed horizontally.
        graphics.drawImage(img, 0, 0, Pixelator.width, Pixelator.height, null);
        graphics.finalize(); 
        graphics.dispose();
        nimg.flush();
		return nimg;
	  }
}
