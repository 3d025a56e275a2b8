/*
 * Crate particle effect driven by onTick; the helpers either play a legacy Effect through Spigot,
 * passing its id as data with zero speed and a view radius of 50, or spawn a Particle with zero
 * extra speed.
 */
package net.dorveza.crates.crates.particles;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.event.Listener;

public interface Particles extends Listener {

    void onTick(Location location);

    default void sendEffect(Effect effect, Location location, float xOffset, float yOffset, float zOffset, int amount) {
        location.getWorld().spigot().playEffect(location, effect, effect.getId(), 0, xOffset, yOffset, zOffset, 0.0f, amount, 50);
    }

    default void sendEffect(Particle particle, Location location, float xOffset, float yOffset, float zOffset, int amount) {
        location.getWorld().spawnParticle(particle, location, amount, xOffset, yOffset, zOffset, 0.0D);
    }

}
