/*
 * Runs the plug-in's /px commands through the fixture's server and checks what the player would
 * see: the chat replies, the inventory lines that "inv" answers with, the Maps entries that maps()
 * reads as "id, path", and the pixels that pixel(id, x, y) reads from a map view, where null means
 * nothing was drawn there. Each test calls start with the permissions the player gets. It then
 * writes pictures with draw(file, colour, size) into PLUGIN, or into WEB to serve them under HOST.
 * The tests that call restart check what the plug-in reads back from its folder.
 */
package com.IxroTro.Pixelator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.ServerFixture.*;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.Server;

// Each test runs the plug-in in the stand-in server, as the player types its commands
class PixelatorTest {

	@Test
	void startCreatesConfigAndRestoresListedMaps() throws Exception {
		Server server = start("Pixelator.use");
		// A fresh start lists no maps, yet it already writes config.yml into the plug-in folder.
		assertEquals(List.of(), maps());
		assertTrue(new File(PLUGIN, "config.yml").exists());
		draw(new File(PLUGIN, "pic.png"), Color.BLUE, 32);
		draw(new File(PLUGIN, "gone.png"), Color.GREEN, 32);
		server.type("/px create pic.png");
		server.type("/px create gone.png");
		// gone.png is deleted only after it is listed, so the restart must restore id 1 from a
		// path that no longer loads.
		new File(PLUGIN, "gone.png").delete();

		// The ids 0 and 1 follow the order of the two creates.
		server = restart("Pixelator.use");
		// The player still holds both maps, as a real server keeps the inventory
		for (int id = 0; id < 2; id++) {
			ItemStack map = new ItemStack(Material.MAP);
			map.setDurability((short) id);
			server.player.getInventory().addItem(map);
		}
		// This draws no picture itself; it answers with one line per filled slot.
		server.type("inv");
		assertEquals(Color.BLUE, pixel(0, 100, 100));
		assertEquals(Color.RED, pixel(1, 8, 8));
		// The entry whose file is gone stays listed and shows the error picture, whose red the
		// check reads at (8, 8).
		assertEquals(List.of("0, pic.png", "1, gone.png"), maps());
	}

	@Test
	void startWithoutErrorPictureDisablesPlugin() throws Exception {
		start("Pixelator.use");
		ERROR_PICTURE.delete();
		Server server = restart("Pixelator.use");
		// Without a readable error picture the plug-in disables itself, and the command is then
		// refused before any of its code runs.
		assertEquals(List.of("Cannot execute command 'px' in plugin Pixelator - plugin is disabled."), server.type("/px help"));
		// An answer that is no picture
		Files.writeString(ERROR_PICTURE.toPath(), "moved");
		server = restart("Pixelator.use");
		assertEquals(List.of("Cannot execute command 'px' in plugin Pixelator - plugin is disabled."), server.type("/px help"));
	}

	@Test
	void createFromFileGivesMapAndReusesListedId() throws Exception {
		Server server = start("Pixelator.use");
		draw(new File(PLUGIN, "pic.png"), Color.BLUE, 32);
		// "§2§o" in the display name is dark green then italic, each written as § and its code
		// letter.
		assertEquals(List.of("[Pixelator] Here's your fresh printed picture!"), server.type("/px create pic.png"));
		assertEquals(List.of("0, pic.png"), maps());
		assertEquals("§2§opic.png", server.player.getItemInHand().getItemMeta().getDisplayName());
		// Resized from 32x32 to AutoResize's 128x128
		assertEquals(Color.BLUE, pixel(0, 127, 127));

		// Creating the same path again hands out another map with the listed id 0 instead of
		// listing the path twice.
		server.type("/px create pic.png");
		assertEquals(List.of("slot 0: MAP 0 pic.png", "slot 1: MAP 0 pic.png"), server.type("inv"));
		assertEquals(List.of("0, pic.png"), maps());

		// A path that is only a part of a listed one gets its own map
		draw(new File(PLUGIN, "ic.png"), Color.GREEN, 32);
		// ic.png is a substring of pic.png. It gets its own entry, and the expected id is 2, not
		// 1.
		server.type("/px create ic.png");
		assertEquals(List.of("0, pic.png", "2, ic.png"), maps());
	}

	@Test
	void createFromUrlDrawsPictureAndRefusesOtherSchemes() throws Exception {
		Server server = start("Pixelator.use");
		draw(new File(WEB, "web.png"), Color.GREEN, 64);
		// Both addresses are listed, including the one that cannot be fetched. That one shows the
		// error picture instead of the green one.
		server.type("/px create " + HOST + "web.png");
		server.type("/px create " + HOST + "missing.png");
		assertEquals(List.of("0, " + HOST + "web.png", "1, " + HOST + "missing.png"), maps());
		assertEquals(Color.GREEN, pixel(0, 100, 100));
		assertEquals(Color.RED, pixel(1, 8, 8));

		// Only addresses with an accepted scheme are fetched.
		assertEquals(List.of("[Pixelator] The url ftp://127.0.0.1/web.png isn't valid!"), server.type("/px create ftp://127.0.0.1/web.png"));
		// A path with a slash is answered as an address, so it gets the url message rather than
		// the file one.
		assertEquals(List.of("[Pixelator] The url pictures/web.png isn't valid!"), server.type("/px create pictures/web.png"));
	}

	@Test
	void removeUnlistsHeldMapAndGivesFreshMap() throws Exception {
		Server server = start("Pixelator.use");
		// The held item is slot 0; with an empty inventory there is no map to remove.
		assertEquals(List.of("[Pixelator] The item in your hand is not a map!"), server.type("/px remove"));
		draw(new File(PLUGIN, "pic.png"), Color.BLUE, 32);
		server.type("/px create pic.png");
		assertEquals(List.of("[Pixelator] The picture on your map was successfully removed!"), server.type("/px remove"));
		assertEquals(List.of(), maps());
		// The player is left holding map 1 under the old name, in place of map 0.
		assertEquals(List.of("slot 0: MAP 1 pic.png"), server.type("inv"));
		// The new map view has nothing drawn on it.
		assertNull(pixel(1, 100, 100));
	}

	@Test
	void reloadReadsAutoResizeAgain() throws Exception {
		Server server = start("Pixelator.use");
		draw(new File(PLUGIN, "pic.png"), Color.BLUE, 32);
		// Width and height go into config.yml and only take effect once /px reload reads them.
		configure("AutoResize.Width", 64);
		configure("AutoResize.Height", 64);
		assertEquals(List.of("[Pixelator] Config has been reloaded!"), server.type("/px reload"));
		server.type("/px create pic.png");
		// A 32x32 picture resized to 64x64 fills (63, 63), and (64, 64) stays empty.
		assertEquals(Color.BLUE, pixel(0, 63, 63));
		assertNull(pixel(0, 64, 64));

		// Without resizing, the picture is drawn as it is
		configure("AutoResize.Enabled", false);
		server.type("/px reload");
		draw(new File(PLUGIN, "small.png"), Color.BLUE, 16);
		server.type("/px create small.png");
		assertEquals(Color.BLUE, pixel(1, 15, 15));
		assertNull(pixel(1, 16, 16));
	}

	@Test
	void helpListsCommandsWithVersion() throws Exception {
		List<String> help = start("Pixelator.use").type("/px help");
		assertEquals("Commandlist for Pixelator v1.0:", help.get(0));
		// The last help line names the single permission that all commands need.
		assertEquals(" Permission to use this commands: Pixelator.use", help.get(help.size() - 1));
	}

	@Test
	void commandsCheckPermissionUsageFileAndSpace() throws Exception {
		// Without Pixelator.use even help is refused.
		assertEquals(List.of("You don't have permission for this command!"), start().type("/px help"));
		Server server = start("Pixelator.use");
		assertEquals(List.of("Invalid usage!", "See /px help for more informations"), server.type("/px"));
		// An unknown subcommand gets the general usage, not a subcommand's.
		assertEquals(List.of("Invalid usage!", "See /px help for more informations"), server.type("/px print pic.png"));
		assertEquals(List.of("Invalid usage!", "/px create <path>"), server.type("/px create"));
		assertEquals(List.of("Invalid usage!", "/px remove"), server.type("/px remove now"));
		// With an empty inventory, the missing file is what gets reported.
		assertEquals(List.of("[Pixelator] The file pic.png doesn't exist!"), server.type("/px create pic.png"));
		for (int slot = 0; slot < 36; slot++) {
			server.player.getInventory().addItem(new ItemStack(Material.MAP));
		}
		// All 36 slots are full and pic.png still does not exist, but the space message comes
		// first, so space is checked before the file.
		assertEquals(List.of("[Pixelator] You don't have enough space!"), server.type("/px create pic.png"));
	}
}
