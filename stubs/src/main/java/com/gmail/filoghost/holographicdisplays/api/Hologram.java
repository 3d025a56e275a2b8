// Stand-in for the 1.8 hologram plug-in's hologram: logs what players would see.
package com.gmail.filoghost.holographicdisplays.api;

import net.md_5.bungee.api.ChatColor;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Hologram {
    private final Location location;
    private boolean hasLines, deleted;

    Hologram(Location location) { this.location = location.clone(); }

    /**
     * Strips colour codes and only logs the line, where the library spawns a visible, coloured
     * line for players.
     */
    public void appendTextLine(String text) { line(ChatColor.stripColor(text)); }

    public void appendItemLine(ItemStack item) { line("[" + item.getType() + "]"); }

    private void line(String text) {
        log((hasLines ? "line added at " : "spawned at ") + where(location) + ": " + text);
        hasLines = true;
    }

    public void delete() {
        if (!deleted) log("removed at " + where(location));
        deleted = true;
    }

    public VisibilityManager getVisibilityManager() { return new VisibilityManager(); }

    public class VisibilityManager {
        public void setVisibleByDefault(boolean visible) { log((visible ? "shown at " : "hidden at ") + where(location)); }
    }

    static void log(String s) { Bukkit.getLogger().info("[hologram] " + s); }

    static String where(Location l) {
        return String.format("%s %.1f %.1f %.1f", l.getWorld() == null ? "?" : l.getWorld().getName(), l.getX(), l.getY(), l.getZ());
    }
}
