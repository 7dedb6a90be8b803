package com.IxroTro.Pixelator;

import com.IxroTro.Pixelator.Commands.PixelatorCE_px;
import com.IxroTro.Pixelator.Metrics.Metrics;
import com.IxroTro.Pixelator.Util.MapUtil;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class. Config values are kept in static fields because PictureRenderer reads them
 * without a plugin reference.
 */
public class Pixelator extends JavaPlugin{
	// The logger
	Logger log = Logger.getLogger("Minecraft");
	
	// The chat prefix
	public String prefix = "§3[§b§lPixelator§3]§r ";
	
	// Public variables used by other classes
	public PixelatorCE_px pxCE = new PixelatorCE_px(this);
	/**
	 * Both fields are built at construction, before onEnable, and keep this instance.
	 */
	public MapUtil mu = new MapUtil(this);
	
	// Public Image (error-image)
	public static Image error;
	
	// Public properties
	public static Boolean resize;
	/**
	 * Width and height are only used when resize is true. loadProperties sets them again on every
	 * reload.
	 */
	public static int width, height;
	
	@Override
	public void onEnable() { 
		// Sets the command executor for the commands
		getCommand("px").setExecutor(pxCE);
		
		// Loads config, properties and error-image
		loadConfig();
		// Properties and the error image must be loaded before setupMaps. PictureRenderer reads
		// resize, width, height and the error image in its constructor.
		loadProperties();
		loadErrorImg();
		// Stops here if the plugin was disabled for lack of the error-image
		if (!isEnabled()) {return;}
		
		// Setups maps on startup
		mu.setupMaps();
		
		// Set's up Metrics
		setupMetrics();
		
		// Startup logging
		log.log(Level.INFO, "[Pixelator] Plugin Version " + getDescription().getVersion() + " activated!");
	}
	 
	@Override
	public void onDisable() {
		// Prints on disable
		log.log(Level.INFO, "[Pixelator] Plugin deactivated!");
	}
	
	public void loadErrorImg() {
		// Loads error-image from url
		try {
			error = ImageIO.read(new URL("http://www10.pic-upload.de/11.02.13/bjrylgtd3uov.png"));
			// ImageIO.read returns null when no reader recognises the data, so null is handled
			// like a read failure.
			if (error==null) {throw new IOException("Not an image");}
		} catch (IOException e) {
			log.log(Level.SEVERE, "[Pixelator] Failed to load error image. Plugin will disable!");
			// Disabling here ends the plugin while still inside onEnable. onEnable checks
			// isEnabled right after this call.
			getPluginLoader().disablePlugin(this);
		}

	}
	
	public void loadProperties() {
		// Gets the config
		Configuration config = getConfig();
		// Loads and sets properties
		resize = config.getBoolean("AutoResize.Enabled");
		// A key missing from both the file and the defaults reads as 0 here, or as false for the
		// boolean above.
		width = config.getInt("AutoResize.Width");
		height = config.getInt("AutoResize.Height");
	}
	
	public void loadConfig() {
		// This existence check decides between keeping the file as it is and writing the default
		// config.yml.
		File cfile = new File("plugins/Pixelator/config.yml");
		if (cfile.exists()) {
			// Gets the config.yml and copys defaults
			FileConfiguration config = this.getConfig();
			// copyDefaults changes only the in-memory config. Missing keys reach the file on the
			// next saveConfig.
			config.options().copyDefaults(true);
			// Start-console logging
			log.log(Level.INFO, "[Pixelator] config.yml successfully loaded.");
		} else {
			// Creates and saves the config.yml on startup
			saveDefaultConfig();
			getConfig();
			// Start-console logging
			log.log(Level.INFO, "[Pixelator] New config.yml has been created.");
		}
	}

	public void setupMetrics() {
		// Sets up Metrics
		try {
		    Metrics m = new Metrics(this);
		    // isOptOut reflects the shared Metrics opt-out setting. When it is set, start is never
		    // called.
		    if (m.isOptOut()) {
		        log.log(Level.INFO, "[Pixelator] Metrics are disabled!");
		    } else {
		    	log.log(Level.INFO, "[Pixelator] This plugin is using Metrics by Hidendra!");
		        m.start();
		    }
		} catch (IOException e) {
			log.log(Level.WARNING, "[Pixelator] An error occured while starting Metrics!");
		}
	}
}
