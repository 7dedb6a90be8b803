// Stand-in for the Bukkit server API's chat colours: each prints as "§" and its code letter.
package org.bukkit;

public enum ChatColor {
	RED('c'), GOLD('6'), GREEN('a'), DARK_GREEN('2'), ITALIC('o');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}
}
