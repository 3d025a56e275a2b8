/*
 * Contract for a placeable crate. It covers the crate's rewards and weighted reward table, its key
 * item, animation and particle settings, its block locations with their holograms, and saving to
 * and loading from its YAML configuration. It also marks the crate as an editor item that can be
 * deleted. CrateBase supplies the shared behaviour behind these methods.
 */
package net.dorveza.crates.crates;

import com.gmail.filoghost.holographicdisplays.api.Hologram;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.dorveza.DorvezaCore.editor.Deleteable;
import net.dorveza.DorvezaCore.editor.EditorItemType;
import net.dorveza.crates.crates.animations.AnimationType;
import net.dorveza.crates.crates.key.CrateKey;
import net.dorveza.crates.crates.particles.ParticleType;
import net.dorveza.crates.rewards.Reward;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface Crate extends EditorItemType, Deleteable {

    Reward reward(Player player);

    /**
     * fromLoc is the crate block that was used to open it.
     */
    boolean open(Player player, Location fromLoc);

    void addLocation(Location location);

    void giveKey(UUID playerUuid, int amount);

    void takeKey(UUID playerUuid, int amount);

    void save();

    void saveConfig();

    void load();

    void removeReward(Reward reward);

    void removeLocation(Location location);

    boolean isKey(ItemStack item);

    boolean isUsing(Player player);

    void setKey(CrateKey key);

    void setParticle(ParticleType particle);

    void onParticleChange();

    void setAnimation(AnimationType animationType);

    String getDisplayName();

    String getFileName();

    FileConfiguration getConfiguration();

    /**
     * In CrateBase this creates the section at the lowest rewards index not yet present in the
     * configuration.
     */
    ConfigurationSection getNewSection();

    AnimationType getAnimation();

    ParticleType getParticle();

    CrateKey getKey();

    List<Reward> getRewards();

    /**
     * Each value is the index the location is saved under in the "locations" configuration
     * section.
     */
    Map<Location, Integer> getLocations();

    WeightedTable getWeightedTable();

    /**
     * Returns null when there is no hologram at that location; getHologram18 is filled only when
     * CratesPlugin.v18 is set, getHologram112 only otherwise.
     */
    Hologram getHologram18(Location location);

    com.sainttx.holograms.api.Hologram getHologram112(Location location);

}
