// Stand-in for the Bukkit server API's world: the plug-ins only hand it on to createMap.
package org.bukkit;

public class World {
}
