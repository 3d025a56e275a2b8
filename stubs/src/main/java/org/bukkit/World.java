// Stand-in for the Bukkit API: a world is a map of block positions to materials.
package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final Map<Location, Block> blocks = new ConcurrentHashMap<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }
    public Block getBlockAt(int x, int y, int z) { return blocks.computeIfAbsent(new Location(this, x, y, z), Block::new); }
    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    public Entity spawnEntity(Location l, EntityType type) {
        Bukkit.getLogger().info("[firework] at " + l);
        // Returns a Firework and only logs, whatever type is asked, while Bukkit spawns an entity
        // of that type.
        return new Firework(l);
    }

    public Item dropItem(Location l, ItemStack item) {
        Bukkit.getLogger().info("[drop] " + item + " at " + l);
        return new Item(l);
    }

    public void playSound(Location l, Sound sound, float volume, float pitch) { Bukkit.getLogger().info("[sound] " + sound + " at " + l); }

    public void spawnParticle(Particle p, Location l, int count, double dx, double dy, double dz, double extra) { Bukkit.getLogger().info("[particle] " + p + " at " + l); }

    public Spigot spigot() { return new Spigot(); }

    public static class Spigot {
        public void playEffect(Location l, Effect effect, int id, int data, float dx, float dy, float dz, float speed, int count, int radius) {
            Bukkit.getLogger().info("[effect] " + effect + " at " + l);
        }
    }
}
