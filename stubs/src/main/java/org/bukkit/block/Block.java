// Stand-in for the Bukkit API: one block position of a world and its material.
package org.bukkit.block;

import org.bukkit.*;

public class Block {
    private final Location location;
    private volatile Material type = Material.AIR;

    public Block(Location location) { this.location = location; }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
}
