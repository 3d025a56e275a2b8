/*
 * Emits happy-villager and portal particles around a location on every 20th onTick call, then
 * resets its counter.
 */
package net.dorveza.crates.crates.particles;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Particle;

public class StandardParticle implements Particles {

    private int ticks;
    /**
     * Checked once at class load: a server class package name containing 1_13 or 1_14 selects the
     * Particle overload, any other the legacy Effect one.
     */
    private static final boolean is1_13 = Bukkit.getServer().getClass().getPackage().getName().contains("1_13");
    private static final boolean is1_14 = Bukkit.getServer().getClass().getPackage().getName().contains("1_14");

    @Override
    public void onTick(Location location) {
        ticks++;

        // If onTick runs once per server tick, 20 calls give one burst per second: 8 villager and
        // 12 portal particles.
        if (ticks >= 20) {
            if (is1_13 || is1_14) {
                sendEffect(Particle.VILLAGER_HAPPY, location, 0.6f, 0.4f, 0.6f, 8);
                sendEffect(Particle.PORTAL, location, 0.6f, 0.4f, 0.6f, 12);
            } else {
                sendEffect(Effect.HAPPY_VILLAGER, location, 0.6f, 0.4f, 0.6f, 8);
                sendEffect(Effect.PORTAL,location, 0.6f, 0.4f, 0.6f, 12);
            }

            ticks = 0;
        }
    }

}
