// Stand-in for the 1.12 hologram plug-in's hologram: logs spawn and removal with its lines.
package com.sainttx.holograms.api;

import java.util.ArrayList;
import java.util.List;
import com.sainttx.holograms.api.line.HologramLine;
import org.bukkit.Bukkit;
import org.bukkit.Location;

public class Hologram {
    private final Location location;
    private final List<HologramLine> lines = new ArrayList<>();
    private boolean spawned;

    public Hologram(String name, Location location) { this.location = location.clone(); }

    public void addLine(HologramLine line) { lines.add(line); }

    /**
     * Only logs the joined line texts, where the library spawns the hologram's entities in the
     * world.
     */
    public void spawn() {
        if (spawned) return;
        spawned = true;
        StringBuilder s = new StringBuilder();
        for (HologramLine l : lines) s.append(s.length() == 0 ? "" : " | ").append(l);
        log("spawned at " + where() + ": " + s);
    }

    public void despawn() {
        if (spawned) log("removed at " + where());
        spawned = false;
    }

    private String where() {
        return String.format("%s %.1f %.1f %.1f", location.getWorld() == null ? "?" : location.getWorld().getName(), location.getX(), location.getY(), location.getZ());
    }

    private static void log(String s) { Bukkit.getLogger().info("[hologram] " + s); }
}
