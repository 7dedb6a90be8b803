/*
 * Plugin entry point that registers the command executor, loads config values into fields, obtains
 * a fallback error image and then sets up maps and metrics. The order in onEnable matters: the
 * config is loaded before loadProperties, and loadProperties sets saveError before loadErrorImg
 * reads it. Each load failure disables the plugin, and the isEnabled check stops setup there. Most
 * settings and the error image are static fields, reachable through the class.
 */
package com.IxroTro.Pixelator;

import com.IxroTro.Pixelator.Commands.PixelatorCE_px;
import com.IxroTro.Pixelator.Metrics.Metrics;
import com.IxroTro.Pixelator.Util.MapUtil;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Pixelator extends JavaPlugin {
	Logger log = Logger.getLogger("Minecraft");
	public String prefix = "§3[§b§lPixelator§3]§r ";
	/**
	 * Both helpers are built during field initialisation, before onEnable, and each receives this
	 * plugin.
	 */
	public PixelatorCE_px pxCE = new PixelatorCE_px(this);
	public MapUtil mu = new MapUtil(this);
	public static Image error;
	public static Boolean resize;
	public static int width;
	public static int height;
	public Boolean saveError;
	public static Boolean savePictures;

	@Override
	public void onEnable() {
		getCommand("px").setExecutor(this.pxCE);
		getCommand("pxc").setExecutor(this.pxCE);
		loadConfig();
		loadProperties();
		loadErrorImg();
		// loadErrorImg disables the plugin on failure but returns normally, so this check is what
		// halts the rest of enabling.
		if (!isEnabled()) {
			return;
		}
		try {
			// Any exception from map setup disables the plugin and skips metrics and the
			// activation message.
			mu.setupMaps();
		} catch (Exception e) {
			log.log(Level.SEVERE,
					"[Pixelator] Failed to setup maps. Plugin will disable!");
			getPluginLoader().disablePlugin(this);
			return;
		}
		log.log(Level.INFO,
				"[Pixelator] Maps have been setup successfully!");
		setupMetrics();
		log.log(Level.INFO, "[Pixelator] Plugin Version "
				+ this.getDescription().getVersion() + " activated!");
	}

	@Override
	public void onDisable() {
		log.log(Level.INFO, "[Pixelator] Plugin deactivated!");
	}

	/**
	 * Follows three paths: with saving on and no local file it downloads the image and writes a
	 * copy; with saving on and a file present it reads that file; with saving off it downloads on
	 * every enable. Each failure logs and disables the plugin.
	 */
	public void loadErrorImg() {
		if (this.saveError) {
			// First run: download the error image and keep a local copy
			if (!new File("plugins/Pixelator/error.png").exists()) {
				BufferedImage er = null;
				try {
					er = ImageIO
							.read(new URL(
									"http://www10.pic-upload.de/11.02.13/bjrylgtd3uov.png"));
					// ImageIO.read returns null instead of throwing for unreadable image data, so
					// null is raised as an IOException to share the failure path.
					if (er == null) {
						throw new IOException("Not an image");
					}
				} catch (IOException e) {
					log.log(Level.SEVERE,
							"[Pixelator] Failed to load error image. Plugin will disable!");
					getPluginLoader().disablePlugin(this);
					return;
				}
				log.log(Level.INFO,
						"[Pixelator] Error image successfully loaded!");
				Pixelator.error = er;
				try {
					// Runs after error is already set, so a failed write still disables the plugin
					// even though the image is in memory.
					ImageIO.write(er, "png", new File(
							"plugins/Pixelator/error.png"));
				} catch (IOException e) {
					log.log(Level.SEVERE,
							"[Pixelator] Failed to save error image. Plugin will disable!");
					getPluginLoader().disablePlugin(this);
					return;
				}
				log.log(Level.INFO,
						"[Pixelator] Error image successfully saved!");
				return;
			} else {
				try {
					Pixelator.error = ImageIO.read(new File(
							"plugins/Pixelator/error.png"));
				} catch (IOException e) {
					log.log(Level.SEVERE,
							"[Pixelator] Failed to load error image. Plugin will disable!");
					getPluginLoader().disablePlugin(this);
					return;
				}
				log.log(Level.INFO,
						"[Pixelator] Error image successfully loaded!");
				return;
			}
		} else {
			try {
				Pixelator.error = ImageIO
						.read(new URL(
								"http://www10.pic-upload.de/11.02.13/bjrylgtd3uov.png"));
				if (Pixelator.error == null) {
					throw new IOException("Not an image");
				}
			} catch (IOException e) {
				log.log(Level.SEVERE,
						"[Pixelator] Failed to load error image. Plugin will disable!");
				getPluginLoader().disablePlugin(this);
				return;
			}
		}

	}

	/**
	 * Bukkit returns false or 0 for keys missing from both the file and the bundled defaults.
	 */
	public void loadProperties() {
		Configuration config = getConfig();
		Pixelator.resize = config.getBoolean("AutoResize.Enabled");
		Pixelator.width = config.getInt("AutoResize.Width");
		Pixelator.height = config.getInt("AutoResize.Height");
		this.saveError = config.getBoolean("General.SaveErrorPicture");
		Pixelator.savePictures = config.getBoolean("General.SaveOtherPictures");
	}

	public void loadConfig() {
		if (new File("plugins/Pixelator/config.yml").exists()) {
			FileConfiguration config = this.getConfig();
			// Bundled defaults fill keys the loaded configuration lacks; the file on disk is not
			// rewritten here.
			config.options().copyDefaults(true);
			log.log(Level.INFO, "[Pixelator] config.yml successfully loaded.");
		} else {
			// Writes the bundled config.yml to the data folder when none exists.
			this.saveDefaultConfig();
			this.getConfig();
			log.log(Level.INFO, "[Pixelator] New config.yml has been created.");
		}
	}

	public void setupMetrics() {
		try {
			Metrics m = new Metrics(this);
			// When the server has opted out, Metrics is created but not started; an IOException is
			// only logged, and the plugin stays enabled.
			if (m.isOptOut()) {
				log.log(Level.INFO, "[Pixelator] Metrics are disabled!");
			} else {
				log.log(Level.INFO,
						"[Pixelator] This plugin is using Metrics by Tolvar!");
				m.start();
			}
		} catch (IOException e) {
			log.log(Level.WARNING,
					"[Pixelator] An error occured while starting Metrics!");
		}
	}

}
