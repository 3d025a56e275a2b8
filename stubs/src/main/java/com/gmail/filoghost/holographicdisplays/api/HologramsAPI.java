// Stand-in for the 1.8 hologram plug-in's API entry point.
package com.gmail.filoghost.holographicdisplays.api;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public class HologramsAPI {
    public static Hologram createHologram(Plugin plugin, Location location) { return new Hologram(location); }
}
