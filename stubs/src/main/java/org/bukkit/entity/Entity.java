// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    protected Location location;
    protected UUID uuid = UUID.randomUUID();

    public Entity(Location location) { this.location = location; }

    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public UUID getUniqueId() { return uuid; }
}
