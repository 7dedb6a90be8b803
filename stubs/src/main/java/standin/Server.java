// Stand-in for the Minecraft server (a host program), just enough to run a plug-in: one world, the plug-ins of
// plugins/*.jar, and one player holding the permissions given. Run as: java -jar server.jar PERMISSION...
// Each line of standard input that starts with "/" is run as the player's command; "inv" prints the inventory.
// After each line, one tick writes the picture of every map in the inventory to maps/<id>.png.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private static final Logger log = Logger.getLogger("Minecraft");
	public final List<World> worlds = new ArrayList<World>();
	public final List<MapView> maps = new ArrayList<MapView>();
	public final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	public final Player player;

	// Every start begins empty, as a new world would
	public Server(String... permissions) {
		Bukkit.setServer(this);
		worlds.add(new World());
		player = new Player(new HashSet<String>(Arrays.asList(permissions)));
	}

	// Makes the plug-in that the plugin.yml found through the class loader names, registers its commands and enables it
	public void load(ClassLoader loader) throws Exception {
		PluginDescriptionFile description;
		try (InputStream yml = loader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(yml);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(description, loader);
		for (String name : description.getCommands()) {
			// Aliases listed in plugin.yml are not registered here, unlike in Bukkit.
			commands.put(name.toLowerCase(), new PluginCommand(name, plugin));
		}
		plugins.add(plugin);
		try {
			// Each jar is enabled as soon as it loads; Bukkit first loads every plug-in and calls
			// onLoad, and only then enables them.
			plugin.setEnabled(true);
		} catch (RuntimeException e) {
			log.log(Level.SEVERE, "Error occurred while enabling " + description.getName(), e);
			plugin.getPluginLoader().disablePlugin(plugin);
		}
	}

	// Runs one typed line, then a tick; returns what it prints, without colour codes
	public List<String> type(String line) throws IOException {
		List<String> out = new ArrayList<String>();
		if (line.startsWith("/")) {
			try {
				player.performCommand(line.substring(1));
			} catch (RuntimeException e) {
				log.log(Level.SEVERE, "Command exception: " + line, e);
				player.sendMessage("An internal error occurred while attempting to perform this command");
			}
		} else if (line.trim().equals("inv")) {
			ItemStack[] contents = player.getInventory().getContents();
			for (int slot = 0; slot < contents.length; slot++) {
				if (contents[slot] == null) continue;
				String name = contents[slot].getItemMeta().getDisplayName();
				out.add("slot " + slot + ": " + contents[slot].getType() + " " + contents[slot].getDurability() + (name == null ? "" : " " + name));
			}
		}
		for (String message : player.messages) {
			out.addAll(Arrays.asList(message.split("\n")));
		}
		player.messages.clear();
		out.replaceAll(text -> text.replaceAll("§.", ""));
		for (ItemStack item : player.getInventory().getContents()) {
			MapView map = item == null || item.getType() != Material.MAP ? null : Bukkit.getMap(item.getDurability());
			if (map == null) continue;
			new File("maps").mkdirs();
			ImageIO.write(map.render(player), "png", new File("maps/" + map.getId() + ".png"));
		}
		return out;
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.getPluginLoader().disablePlugin(plugin);
		}
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		Server server = new Server(args);
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.type(line).forEach(System.out::println);
		}
		server.stop();
	}
}
