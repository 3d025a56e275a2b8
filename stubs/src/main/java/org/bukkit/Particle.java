// Stand-in for the Bukkit API.
package org.bukkit;

public enum Particle {
    FIREWORKS_SPARK, VILLAGER_HAPPY, PORTAL
}
