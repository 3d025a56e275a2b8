// Stand-in for the Bukkit API.
package org.bukkit;

public enum Effect {
    EXPLOSION_LARGE, FIREWORKS_SPARK, HAPPY_VILLAGER, PORTAL;

    public int getId() { return ordinal(); }
}
