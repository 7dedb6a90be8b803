/*
 * Checks the second version of the plug-in. It has a permission for each command, /pxc, list, get,
 * removal by id or name, and the General settings that save the error picture and fetched pictures
 * into the plug-in folder. Tests use "Pixelator.*" to allow everything, and narrower permissions
 * where the refusals are under test. Restarts check how a listed entry is drawn again: from its
 * own file, from a saved copy, or from the saved error.png when its source is gone. They also
 * check which broken states disable the plug-in.
 */
package com.IxroTro.Pixelator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.ServerFixture.*;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.Server;

// Each test runs the plug-in in the stand-in server, as the player types its commands
class PixelatorTest {
	/**
	 * The reply that a command of a disabled plug-in gets, whatever its arguments.
	 */
	static final List<String> DISABLED = List.of("Cannot execute command 'px' in plugin Pixelator - plugin is disabled.");

	@Test
	void startSavesErrorPictureAndRestoresListedMaps() throws Exception {
		Server server = start("Pixelator.*");
		// The first start keeps a copy of the error picture as error.png in the plug-in folder.
		assertTrue(new File(PLUGIN, "error.png").exists());
		draw(new File(PLUGIN, "pic.png"), Color.BLUE, 32);
		draw(new File(PLUGIN, "gone.png"), Color.GREEN, 32);
		server.type("/px create pic.png");
		server.type("/px create gone.png");
		new File(PLUGIN, "gone.png").delete();
		// The saved error.png stands in for the address from now on
		ERROR_PICTURE.delete();

		server = restart("Pixelator.*");
		// /px get by name hands out the listed maps, so their views are drawn for the pixel
		// checks.
		server.type("/px get pic.png");
		server.type("/px get gone.png");
		assertEquals(Color.BLUE, pixel(0, 100, 100));
		assertEquals(Color.RED, pixel(1, 8, 8));
	}

	@Test
	void startDisablesPluginWithoutErrorPictureOrWithBrokenMaps() throws Exception {
		start("Pixelator.*");
		// With SaveErrorPicture off, the restart needs the address itself, so deleting it disables
		// the plug-in.
		configure("General.SaveErrorPicture", false);
		ERROR_PICTURE.delete();
		assertEquals(DISABLED, restart("Pixelator.*").type("/px help"));
		// An answer that is no picture
		Files.writeString(ERROR_PICTURE.toPath(), "moved");
		assertEquals(DISABLED, restart("Pixelator.*").type("/px help"));

		// Nothing that failed is logged as a success
		start("Pixelator.*");
		new File(PLUGIN, "error.png").delete();
		// With both the saved copy and the address gone, no error picture is left.
		ERROR_PICTURE.delete();
		assertEquals(DISABLED, restart("Pixelator.*").type("/px help"));
		assertFalse(LOG.contains("[Pixelator] Error image successfully loaded!"));

		start("Pixelator.*");
		// An entry whose id is not a number makes the restart fail and disables the plug-in.
		configure("Maps", List.of("first, pic.png"));
		assertEquals(DISABLED, restart("Pixelator.*").type("/px help"));
		assertFalse(LOG.contains("[Pixelator] Maps have been setup successfully!"));
	}

	@Test
	void createFromFileInsidePluginFolderOnly() throws Exception {
		Server server = start("Pixelator.*");
		draw(new File(PLUGIN, "pic.png"), Color.BLUE, 32);
		assertEquals(List.of("[Pixelator] Here's your fresh printed picture!"), server.type("/px create pic.png"));
		assertEquals(List.of("0, pic.png"), maps());
		assertEquals("§2§opic.png", server.player.getItemInHand().getItemMeta().getDisplayName());
		assertEquals(Color.BLUE, pixel(0, 127, 127));
		// ".." names the folder above, not a file inside the plug-in folder, so it is reported as
		// missing.
		assertEquals(List.of("[Pixelator] The file .. doesn't exist!"), server.type("/px create .."));

		// A path that is only a part of a listed one gets its own map
		draw(new File(PLUGIN, "ic.png"), Color.GREEN, 32);
		server.type("/px create ic.png");
		assertEquals(List.of("0, pic.png", "1, ic.png"), maps());
	}

	@Test
	void createFromUrlSavesPictureWhenSet() throws Exception {
		Server server = start("Pixelator.*");
		draw(new File(WEB, "web.png"), Color.GREEN, 64);
		draw(new File(WEB, "kept.png"), Color.BLUE, 64);
		server.type("/px create " + HOST + "web.png");
		// Saving only applies to pictures created after the reload. web.png, created before, stays
		// listed by its address.
		configure("General.SaveOtherPictures", true);
		server.type("/px reload");
		server.type("/px create " + HOST + "kept.png");
		// The saved picture is listed as its map id plus ".jpg", here 1.jpg, and the item gets
		// that name too.
		assertEquals(List.of("0, " + HOST + "web.png", "1, 1.jpg"), maps());
		assertEquals(List.of("slot 0: MAP 0 " + HOST + "web.png", "slot 1: MAP 1 1.jpg"), server.type("inv"));
		assertEquals(Color.GREEN, pixel(0, 100, 100));
		assertEquals(Color.BLUE, pixel(1, 100, 100));

		// After a restart the saved picture is drawn from its file
		new File(WEB, "kept.png").delete();
		// kept.png is gone from WEB, so the blue can only come from 1.jpg.
		server = restart("Pixelator.*");
		server.type("/px get 1.jpg");
		assertEquals(Color.BLUE, pixel(1, 100, 100));

		// The address listed before saving was set is saved at that restart, then drawn from its file
		new File(WEB, "web.png").delete();
		// The map is asked for by its id 0 rather than by name.
		restart("Pixelator.*").type("/px get 0");
		assertEquals(Color.GREEN, pixel(0, 100, 100));
	}

	@Test
	void removeHeldMapTakesOffPictureAndSavedFile() throws Exception {
		Server server = start("Pixelator.*");
		assertEquals(List.of("[Pixelator] The item in your hand is not a map!"), server.type("/px remove"));
		draw(new File(WEB, "web.png"), Color.GREEN, 64);
		configure("General.SaveOtherPictures", true);
		server.type("/px reload");
		server.type("/px create " + HOST + "web.png");
		// The fetched picture is saved as 0.jpg because it got map id 0.
		assertTrue(new File(PLUGIN, "0.jpg").exists());

		// Removing the held map takes the item out of the inventory, unlists it, deletes its saved
		// 0.jpg and clears the renderers of view 0.
		assertEquals(List.of("[Pixelator] The picture on your map was successfully removed!"), server.type("/px remove"));
		assertEquals(List.of(), server.type("inv"));
		assertEquals(List.of(), maps());
		assertFalse(new File(PLUGIN, "0.jpg").exists());
		assertTrue(Bukkit.getMap((short) 0).getRenderers().isEmpty());

		// The player's own picture file stays, even with a number for a name
		draw(new File(PLUGIN, "7.png"), Color.BLUE, 32);
		server.type("/px create 7.png");
		server.type("/px remove");
		assertTrue(new File(PLUGIN, "7.png").exists());
	}

	@Test
	void removeByIdOrName() throws Exception {
		Server server = start("Pixelator.*");
		draw(new File(PLUGIN, "a1.png"), Color.BLUE, 32);
		draw(new File(PLUGIN, "b.png"), Color.BLUE, 32);
		server.type("/px create a1.png");
		server.type("/px create b.png");
		// An id picks the entry of that id, not one whose path holds the digit
		assertEquals(List.of("[Pixelator] The map with the id 1 has been removed."), server.type("/px remove 1"));
		assertEquals(List.of("0, a1.png"), maps());
		assertTrue(Bukkit.getMap((short) 1).getRenderers().isEmpty());
		// An argument that is not a number is matched against the listed paths.
		assertEquals(List.of("[Pixelator] The map with the name a1.png has been removed."), server.type("/px remove a1.png"));
		assertEquals(List.of(), maps());
		// 5 is a number, so the reply speaks of an id.
		assertEquals(List.of("[Pixelator] There's no map that matched the id 5!"), server.type("/px remove 5"));
		// b.png had id 1 and was removed by that id, so its name no longer matches.
		assertEquals(List.of("[Pixelator] There's no map that matched the name b.png!"), server.type("/px remove b.png"));
	}

	@Test
	void listShowsListedMaps() throws Exception {
		Server server = start("Pixelator.*");
		assertEquals(List.of("[Pixelator] Currently, there are no maps with pictures!"), server.type("/px list"));
		draw(new File(PLUGIN, "a.png"), Color.BLUE, 32);
		server.type("/px create a.png");
		// Each entry is shown on its own line as " • id, path".
		assertEquals(List.of("[Pixelator] List of maps with pictures:", " • 0, a.png"), server.type("/px list"));
	}

	@Test
	void getGivesListedMap() throws Exception {
		Server server = start("Pixelator.*");
		draw(new File(PLUGIN, "a.png"), Color.BLUE, 32);
		server.type("/px create a.png");
		assertEquals(List.of("[Pixelator] Here's your fresh printed picture!"), server.type("/px get 0"));
		// The copy from /px get goes into the first free slot, slot 1, with the same id and name.
		assertEquals(List.of("slot 0: MAP 0 a.png", "slot 1: MAP 0 a.png"), server.type("inv"));
		assertEquals(List.of("[Pixelator] There's no map that matched the name b.png!"), server.type("/px get b.png"));
		// Slots 2 to 35 are filled, so all 36 slots are taken.
		for (int slot = 2; slot < 36; slot++) {
			server.player.getInventory().addItem(new ItemStack(Material.MAP));
		}
		assertEquals(List.of("[Pixelator] You don't have enough space!"), server.type("/px get 0"));
	}

	@Test
	void reloadReadsAutoResizeAgain() throws Exception {
		Server server = start("Pixelator.*");
		draw(new File(PLUGIN, "pic.png"), Color.BLUE, 32);
		configure("AutoResize.Width", 64);
		assertEquals(List.of("[Pixelator] Config has been reloaded!"), server.type("/px reload"));
		server.type("/px create pic.png");
		// Only the width was changed; the height stays at 128 from the defaults, so column 63 is
		// drawn down to row 127 and column 64 is not.
		assertEquals(Color.BLUE, pixel(0, 63, 127));
		assertNull(pixel(0, 64, 127));
	}

	@Test
	void helpListsCommandsWithPermissionsAndVersion() throws Exception {
		// Help answers even a player with no permissions, and lists each command with its
		// permission.
		List<String> help = start().type("/px help");
		assertEquals("Commandlist for Pixelator v2.0:", help.get(0));
		assertEquals(" Permission: Pixelator.create", help.get(2));
	}

	@Test
	void pxcCreatesMap() throws Exception {
		Server server = start("Pixelator.create");
		draw(new File(PLUGIN, "pic.png"), Color.BLUE, 32);
		// /pxc does the same as /px create and needs only Pixelator.create.
		assertEquals(List.of("[Pixelator] Here's your fresh printed picture!"), server.type("/pxc pic.png"));
		assertEquals(List.of("0, pic.png"), maps());
		assertEquals(List.of("Invalid usage!", "/pxc <path>"), server.type("/pxc"));
	}

	@Test
	void commandsCheckPermissionUsageAndSubcommand() throws Exception {
		Server server = start("Pixelator.list");
		List<String> refused = List.of("You don't have permission for this command!");
		// Pixelator.list allows list only, so each other command is refused, /pxc included.
		for (String command : new String[] { "/px create a.png", "/px remove", "/px reload", "/px get 0", "/pxc a.png" }) {
			assertEquals(refused, server.type(command));
		}
		assertEquals(List.of("[Pixelator] Currently, there are no maps with pictures!"), server.type("/px list"));
		// list takes no arguments.
		assertEquals(List.of("Invalid usage!", "/px list"), server.type("/px list all"));

		server = start("Pixelator.*");
		assertEquals(List.of("Invalid usage!", "See /px help for more informations"), server.type("/px"));
		assertEquals(List.of("Invalid usage!", "See /px help for more informations"), server.type("/px print"));
		assertEquals(List.of("Invalid usage!", "/px create <path>"), server.type("/px create"));
		// remove takes at most one argument, the name or the id.
		assertEquals(List.of("Invalid usage!", "/px remove [name/id]"), server.type("/px remove 1 2"));
		assertEquals(List.of("Invalid usage!", "/px get <name/id>"), server.type("/px get"));
	}
}
