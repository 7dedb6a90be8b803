// Stand-in for the Bukkit server API's item types, with their type ids.
package org.bukkit;

public enum Material {
	AIR(0), MAP(358);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public static Material getMaterial(int id) {
		for (Material m : values()) {
			if (m.id == id) return m;
		}
		return null;
	}
}
