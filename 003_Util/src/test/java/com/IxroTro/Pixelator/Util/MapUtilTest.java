/*
 * Runs the commands again with the MapUtil of this module. Restoring, listing by id and finding by
 * id or name are expected as in the 002 tests, but two results differ. The created item is named
 * after the path the player typed, not the saved file. Removing a map leaves its saved picture in
 * place.
 */
package com.IxroTro.Pixelator.Util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.ServerFixture.*;

import java.awt.Color;
import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import standin.Server;

// The 002 plug-in with this module's MapUtil, run in the stand-in server as the player types its commands
class MapUtilTest {

	@Test
	void startRestoresListedMaps() throws Exception {
		Server server = start("Pixelator.*");
		draw(new File(PLUGIN, "pic.png"), Color.BLUE, 32);
		server.type("/px create pic.png");
		// A path that is only a part of a listed one gets its own map
		draw(new File(PLUGIN, "ic.png"), Color.GREEN, 32);
		server.type("/px create ic.png");
		// ic.png is a substring of pic.png but gets id 1 of its own.
		assertEquals(List.of("0, pic.png", "1, ic.png"), maps());
		server = restart("Pixelator.*");
		// After the restart, asking by name must find pic.png's entry at id 0, not the one for
		// ic.png.
		server.type("/px get pic.png");
		assertEquals(Color.BLUE, pixel(0, 100, 100));
	}

	@Test
	void createListsSavedPictureButNamesItemAfterTypedPath() throws Exception {
		Server server = start("Pixelator.*");
		draw(new File(PLUGIN, "pic.png"), Color.BLUE, 32);
		draw(new File(WEB, "web.png"), Color.GREEN, 64);
		configure("General.SaveOtherPictures", true);
		server.type("/px reload");
		server.type("/px create pic.png");
		server.type("/px create " + HOST + "web.png");
		// The fetched picture is listed as 1.jpg, its map id plus ".jpg".
		assertEquals(List.of("0, pic.png", "1, 1.jpg"), maps());
		// The item for map 1 keeps the address that was typed, while the list holds the saved
		// file.
		assertEquals(List.of("slot 0: MAP 0 pic.png", "slot 1: MAP 1 " + HOST + "web.png"), server.type("inv"));
		assertEquals(Color.BLUE, pixel(0, 100, 100));
		assertEquals(Color.GREEN, pixel(1, 100, 100));
	}

	@Test
	void removeHeldMapKeepsSavedFile() throws Exception {
		Server server = start("Pixelator.*");
		draw(new File(WEB, "web.png"), Color.GREEN, 64);
		configure("General.SaveOtherPictures", true);
		server.type("/px reload");
		server.type("/px create " + HOST + "web.png");
		assertEquals(List.of("[Pixelator] The picture on your map was successfully removed!"), server.type("/px remove"));
		assertEquals(List.of(), server.type("inv"));
		assertEquals(List.of(), maps());
		assertTrue(Bukkit.getMap((short) 0).getRenderers().isEmpty());
		// Unlike the 002 tests, the saved copy stays after the map is removed.
		assertTrue(new File(PLUGIN, "0.jpg").exists());
	}

	@Test
	void removeByIdOrName() throws Exception {
		Server server = start("Pixelator.*");
		draw(new File(PLUGIN, "a1.png"), Color.BLUE, 32);
		draw(new File(PLUGIN, "b.png"), Color.BLUE, 32);
		server.type("/px create a1.png");
		server.type("/px create b.png");
		// An id picks the entry of that id, not one whose path holds the digit
		server.type("/px remove 1");
		assertEquals(List.of("0, a1.png"), maps());
		assertTrue(Bukkit.getMap((short) 1).getRenderers().isEmpty());
		server.type("/px remove a1.png");
		assertEquals(List.of(), maps());
		// Removing by name also clears the renderers of view 0.
		assertTrue(Bukkit.getMap((short) 0).getRenderers().isEmpty());
	}

	@Test
	void getGivesListedMapOrSaysNoMatch() throws Exception {
		Server server = start("Pixelator.*");
		draw(new File(PLUGIN, "a.png"), Color.BLUE, 32);
		server.type("/px create a.png");
		server.type("/px get a.png");
		assertEquals(List.of("slot 0: MAP 0 a.png", "slot 1: MAP 0 a.png"), server.type("inv"));
		// 3 is a number, so the reply speaks of an id, and no entry has id 3.
		assertEquals(List.of("[Pixelator] There's no map that matched the id 3!"), server.type("/px get 3"));
	}
}
