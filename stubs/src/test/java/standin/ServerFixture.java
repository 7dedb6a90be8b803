// Test helper for the plug-in modules' tests: runs the stand-in server in the test's JVM, in the folder that
// Surefire runs in, with the plug-in taken from the test class path; and an image host on loopback, which is
// also the JVM's HTTP proxy, so that it answers for the error picture's address.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.bukkit.configuration.file.FileConfiguration;

public class ServerFixture {
	public static final File PLUGIN = new File("plugins/Pixelator");
	public static final File WEB = new File("web");
	public static final File ERROR_PICTURE = new File(WEB, "11.02.13/bjrylgtd3uov.png");
	public static final String HOST;
	// The messages that the "Minecraft" logger got since the last (re)start
	public static final List<String> LOG = new ArrayList<String>();
	private static final Logger MINECRAFT = Logger.getLogger("Minecraft");

	static {
		MINECRAFT.addHandler(new Handler() {
			public void publish(LogRecord record) {
				LOG.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		try {
			int port = ImageHost.start(WEB, 0).getAddress().getPort();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
			HOST = "http://127.0.0.1:" + port + "/";
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	// An empty server folder with the error picture (red) served at its address, and the server started
	public static Server start(String... permissions) throws Exception {
		for (String folder : new String[] { "plugins", "maps", "web" }) {
			delete(new File(folder));
		}
		draw(ERROR_PICTURE, Color.RED, 16);
		return restart(permissions);
	}

	// The server started again in the same folder
	public static Server restart(String... permissions) throws Exception {
		LOG.clear();
		Server server = new Server(permissions);
		server.load(ServerFixture.class.getClassLoader());
		return server;
	}

	// A square picture of one colour, with an alpha channel as many PNG files have
	public static void draw(File file, Color color, int size) throws IOException {
		BufferedImage picture = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = picture.createGraphics();
		graphics.setColor(color);
		graphics.fillRect(0, 0, size, size);
		graphics.dispose();
		file.getAbsoluteFile().getParentFile().mkdirs();
		ImageIO.write(picture, "png", file);
	}

	// A pixel of maps/<id>.png as the last tick wrote it, each channel rounded to 0 or 255 (JPEG shifts colours
	// a little); null where nothing is drawn
	public static Color pixel(int id, int x, int y) throws IOException {
		int argb = ImageIO.read(new File("maps/" + id + ".png")).getRGB(x, y);
		if (argb >>> 24 == 0) return null;
		return new Color((argb >> 16 & 255) > 127 ? 255 : 0, (argb >> 8 & 255) > 127 ? 255 : 0, (argb & 255) > 127 ? 255 : 0);
	}

	// The Maps list in plugins/Pixelator/config.yml
	public static List<String> maps() throws IOException {
		FileConfiguration config = new FileConfiguration();
		config.load(new File(PLUGIN, "config.yml"));
		return config.getStringList("Maps");
	}

	// Changes one setting in plugins/Pixelator/config.yml, as an admin would
	public static void configure(String path, Object value) throws IOException {
		FileConfiguration config = new FileConfiguration();
		config.load(new File(PLUGIN, "config.yml"));
		config.set(path, value);
		config.save(new File(PLUGIN, "config.yml"));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
