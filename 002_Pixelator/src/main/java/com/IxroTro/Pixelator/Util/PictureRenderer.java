/*
 * Loads one picture when constructed and draws it onto a map canvas once. The source is a file
 * under plugins/Pixelator, a URL, or, when savePictures is on, a cached <id>.jpg that is
 * downloaded and written on first use and read back afterwards. A failed load or a path outside
 * the plugin folder falls back to the shared Pixelator.error image. A loaded picture is scaled to
 * Pixelator.width by Pixelator.height when resize is set.
 */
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

public class PictureRenderer extends MapRenderer {
    private String path;
    private Image image;
    /**
     * Set after the first draw so later render calls return at once.
     */
    private Boolean rendered;

    public PictureRenderer(String path, Boolean url, int id) {
        this.path = path;
        rendered = false;
        BufferedImage img = null;

        if (!url) {
            File ifile = new File("plugins/Pixelator/"+path);

            try {
                // A path that resolves outside the plugin folder gets the error picture instead of
                // being read.
                if (isInPluginFolder(ifile)) img = ImageIO.read(ifile);
                else image = Pixelator.error;
            }
            catch (IOException e) {
                image = Pixelator.error;
            }
        }
        else {
            if (!Pixelator.savePictures) {
                try {
                    img = ImageIO.read(new URL(path));
                }
                catch (IOException e) {
                    image = Pixelator.error;
                }
            }
            else {
                File mfile = new File("plugins/Pixelator/"+id+".jpg");

                // The cached file is used over the URL, so the network is read only on the first
                // load for this id.
                if (!mfile.exists()) {
                    try {
                        img = ImageIO.read(new URL(path));
                    }
                    catch (IOException e) {
                        image = Pixelator.error;
                    }

                    if (img != null) {
                        try {
                            // JPEG holds no alpha channel, so the picture is drawn onto an RGB one first
                            BufferedImage jpg = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
                            Graphics2D graphics = jpg.createGraphics();
                            graphics.drawImage(img, 0, 0, null);
                            graphics.dispose();
                            ImageIO.write(jpg, "jpg", mfile);
                        }
                        catch (IOException e) {
                            // A failed save still leaves the downloaded image in use for this
                            // renderer.
                            System.out.println("[Pixelator] Failed to save "+ id +".jpg!");
                        }
                    }
                }
                else {
                    try {
                        img = ImageIO.read(mfile);
                    }
                    catch (IOException e) {
                        image = Pixelator.error;
                    }
                }
            }
        }

        // img stays null on every failure path, so the error image is the final fallback and is
        // never resized.
        if (img != null && Pixelator.resize) image = resizeImage(img);
        else if (img != null) image = img;
        else image = Pixelator.error;
    }

    private static boolean isInPluginFolder(File file) throws IOException {
        String base = new File("plugins/Pixelator").getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Bukkit calls this for each viewing player, but the rendered flag belongs to the renderer, so
     * only the first call draws.
     */
    public void render(MapView mv, MapCanvas mc, Player p) {
        if (rendered || image == null) return;
        mc.drawImage(0, 0, image);
        rendered = true;
    }

    /**
     * Stretches the picture to exactly width by height without keeping its aspect ratio, and ARGB
     * keeps any transparency. Example: a 256x128 picture drawn into 128x128 has only its width
     * halved.
     */
    public Image resizeImage(BufferedImage img) {
        BufferedImage nimg = new BufferedImage(Pixelator.width, Pixelator.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = nimg.createGraphics();
        graphics.drawImage(img, 0, 0, Pixelator.width, Pixelator.height, null);
        graphics.dispose();
        return nimg;
    }
}
