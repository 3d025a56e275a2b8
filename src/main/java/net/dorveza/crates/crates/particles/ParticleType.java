/*
 * Lists the selectable crate particle effects, each with a supplier that builds a new Particles
 * object, a display name and lore lines; every get on a supplier gives a fresh instance with its
 * own tick counter.
 */
package net.dorveza.crates.crates.particles;

import java.util.function.Supplier;

import org.bukkit.ChatColor;

public enum ParticleType {

    STANDARD(StandardParticle::new, "Standard", ChatColor.GRAY + "The standard particle effects", ChatColor.GRAY + "green sparks and portal effects."),
    SPARK(SparkParticle::new, "Spark", ChatColor.GRAY + "The test particle effect", ChatColor.GRAY + "white and green sparks.");

    Supplier<Particles> particle;
    String name;
    String[] lore;

    ParticleType(Supplier<Particles> particle, String name, String ... lore) {
        this.particle = particle;
        this.name = name;
        this.lore = lore;
    }

    public Supplier<Particles> getParticle() {
        return particle;
    }

    public String getName() {
        return name;
    }

    public String[] getLore() {
        return lore;
    }
}
