package net.dorveza.crates.crates.animations;

import net.dorveza.crates.crates.Crate;
import net.dorveza.crates.rewards.Reward;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * The animation interface that all animations inherit from
 */
public interface Animation extends Listener {

    void onStart(Crate crate, Player player, Location location);

    void onTick(Crate crate, Player player, Location location);

    void onStop(Crate crate, Player player, Location location, Reward reward);

    void clean();

    /**
     * The name of the animation
     *
     * @return Name
     */
    String getName();

    /**
     * The description of the animation
     *
     * @return Description
     */
    String[] getDescription();

}
