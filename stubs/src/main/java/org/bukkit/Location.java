// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Locale;
import java.util.Objects;
import org.bukkit.block.Block;

public class Location implements Cloneable {
    private final World world;
    private double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public Block getBlock() { return world.getBlockAt(this); }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    /**
     * The worlds are ignored here, while Bukkit throws an IllegalArgumentException when either
     * world is null or the two differ.
     */
    public double distance(Location o) { return Math.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z)); }

    @Override
    public Location clone() { return new Location(world, x, y, z); }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Location)) return false;
        Location l = (Location) o;
        // Bukkit also compares yaw and pitch, which do not exist here.
        return Objects.equals(world, l.world) && Double.compare(x, l.x) == 0 && Double.compare(y, l.y) == 0 && Double.compare(z, l.z) == 0;
    }

    @Override
    public int hashCode() { return Objects.hash(world, x, y, z); }

    /** "WORLD X Y Z" with one decimal, as the server's output lines print it. */
    @Override
    public String toString() { return String.format(Locale.ROOT, "%s %.1f %.1f %.1f", world == null ? null : world.getName(), x, y, z); }
}
