/*
 * Gives crates their shared state and its persistence to one YAML file. It holds rewards fed into
 * a weighted table, indexed block locations, and a per-location hologram and particle effect. The
 * constructor starts a repeating particle task, and load() then rebuilds the key, rewards,
 * animation, particle and locations from the configuration. save() and saveConfig() write them
 * back. Each location is also registered in the plugin-wide crateLocations map, so the plugin can
 * find a crate from a block location. Equality and hashing use only the file name.
 */
package net.dorveza.crates.crates;

import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.sainttx.holograms.api.Hologram;
import com.sainttx.holograms.api.line.TextLine;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.dorveza.DorvezaCore.editor.annotations.EditorMethod;
import net.dorveza.DorvezaCore.editor.annotations.EditorValue;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import net.dorveza.crates.CratesPlugin;
import net.dorveza.crates.crates.animations.AnimationType;
import net.dorveza.crates.crates.editor.KeyEditorModule;
import net.dorveza.crates.crates.key.CrateKey;
import net.dorveza.crates.crates.key.KeyType;
import net.dorveza.crates.crates.key.PhysicalCrateKey;
import net.dorveza.crates.crates.key.VirtualCrateKey;
import net.dorveza.crates.crates.particles.ParticleType;
import net.dorveza.crates.crates.particles.Particles;
import net.dorveza.crates.rewards.Reward;
import net.dorveza.crates.rewards.RewardType;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitTask;

public abstract class CrateBase implements Crate {

    protected List<Reward> rewards = Lists.newArrayList();
    /**
     * Values are small integer slots, reused after removal, and they double as the keys in the
     * "locations" configuration section.
     */
    protected Map<Location, Integer> locations = Maps.newHashMap();
    /**
     * Holds one Particles instance per location so each location keeps its own effect state. It is
     * rebuilt whenever the particle type changes.
     */
    protected Map<Location, Particles> locationParticles = Maps.newHashMap();
    private Map<Location, Hologram> holograms112 = Maps.newHashMap();
    private Map<Location, com.gmail.filoghost.holographicdisplays.api.Hologram> holograms18 = Maps.newHashMap();
    /**
     * UUIDs of players currently using this crate, checked by isUsing.
     */
    protected List<UUID> using = Lists.newArrayList();

    /**
     * The slot, material and key values place this field in the editor menu.
     */
    @EditorValue(name = "Display Name", key = "displayName", material = Material.NAME_TAG, slot = 10)
    protected String displayName;

    @EditorValue(name = "Key", key = "key", material = Material.TRIPWIRE_HOOK, slot = 13)
    protected CrateKey key;

    @EditorValue(name = "Animation", key = "animation", material = Material.EMERALD, slot = 16)
    protected AnimationType animation;

    @EditorValue(name = "Particle", key = "particle", material = Material.POTION, slot = 21)
    private ParticleType particle;

    @EditorValue(name = "Name", key = "fileName", material = Material.CHEST, slot = 4)
    private final String fileName;
    private File file;
    protected FileConfiguration configuration;
    private WeightedTable weightedTable;
    private BukkitTask particleTask;

    public CrateBase(File file, FileConfiguration configuration, String displayName) {
        this(file, configuration);
        this.displayName = displayName;
    }

    public CrateBase(File file, FileConfiguration configuration) {
        this.file = file;
        // Strips a trailing ".yml", so a file named "gold.yml" gives the name "gold".
        this.fileName = file.getName().replaceAll("\\.yml$", "");
        this.configuration = configuration;
        weightedTable = new WeightedTable();
        
        // Start particle scheduler
        particleTask = Bukkit.getScheduler().runTaskTimer(CratesPlugin.getInstance(), () -> {
            if (this.particle != null) {
                locationParticles.forEach((location, particle) -> {
                    particle.onTick(location.clone().add(0.5, 0.5, 0.5));
                });
            }
        }, 1, 1);
    }

    public void addLocation(Location location) {
        int index = 0;

        // Finds the lowest unused slot. With slots {0, 1, 3} taken, i = 2 is free; with {0, 1, 2}
        // taken, the loop reaches i = 3, which equals size. Checking up to size always finds a
        // free slot, because n locations can fill at most n of the n + 1 candidates.
        for (int i = 0; i <= locations.size(); i++) {
            if (!locations.values().contains(i)) {
                index = i;
                break;
            }
        }

        // Creates the hologram from displayName as it is now, so a later name change does not
        // update existing holograms.
        addHologram(location);
        locations.put(location, index);
        if (this.particle != null) {
            locationParticles.put(location, this.particle.getParticle().get());
        }
        CratesPlugin.getInstance().getCrateLocations().put(location, this);
        // Writes the whole crate at once, so the new location goes to disk immediately.
        save();
    }

    private void addHologram(Location location) {
        if (CratesPlugin.v18) {
            // The two hologram APIs use different height offsets above the block: 1.5 for the v18
            // API and 1 for the other. The other API also needs a unique random name and an
            // explicit spawn().
            com.gmail.filoghost.holographicdisplays.api.Hologram hologram = HologramsAPI.createHologram(CratesPlugin.getInstance(), location.clone().add(0.5, 1.5, 0.5));
            hologram.appendTextLine(displayName);
            holograms18.put(location, hologram);
        } else {
            Hologram hologram = new Hologram(UUID.randomUUID().toString(), location.clone().add(0.5, 1, 0.5));
            hologram.addLine(new TextLine(hologram, displayName));
            hologram.spawn();
            holograms112.put(location, hologram);
        }

    }

    @Override
    public void giveKey(UUID playerUuid, int amount) {
        key.give(playerUuid, amount);
    }

    @Override
    public void takeKey(UUID playerUuid, int amount) {
        key.take(playerUuid, amount);
    }

    public void save() {
        configuration.set("displayName", displayName);

        key.save();

        if (locations != null && !locations.isEmpty()) {
            // createSection replaces the whole "locations" section, so indices dropped by
            // removeLocation do not come back. Only whole block coordinates are stored.
            ConfigurationSection section = configuration.createSection("locations");

            locations.forEach((location, i) -> {
                section.set(i + ".world", location.getWorld().getName());
                section.set(i + ".x", location.getBlockX());
                section.set(i + ".y", location.getBlockY());
                section.set(i + ".z", location.getBlockZ());
            });
        }

        if (rewards != null) {
            rewards.forEach(Reward::save);
        }

        if (animation != null) {
            configuration.set("animation", animation.name());
        }

        if (particle != null) {
            configuration.set("particle", particle.name());
        }

        saveConfig();
    }

    @Override
    public void saveConfig() {
        try {
            // An IOException is only printed; the in-memory state stays as it is and no error
            // reaches the caller.
            configuration.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void load() {
        if (configuration.contains("displayName")) {
            // Turns '&' colour codes into section-sign codes, so "&6Gold" is shown in gold.
            displayName = ChatColor.translateAlternateColorCodes('&', configuration.getString("displayName"));
        } else {
            displayName = ChatColor.WHITE + "Unknown";
        }

        try {
            // A missing keyType defaults to PHYSICAL. The value is upper-cased, so "virtual" and
            // "VIRTUAL" both select VIRTUAL. An unknown name ends in the catch below and the key
            // is not created.
            KeyType type = configuration.contains("keyType") ? KeyType
                    .valueOf(configuration.getString("keyType").toUpperCase()) : KeyType.PHYSICAL;
            System.out.println(displayName + " " + configuration.getString("keyType", type.name()).toUpperCase() + " " + type.name());

            if (type == KeyType.VIRTUAL) {
                key = new VirtualCrateKey(new KeyEditorModule(CratesPlugin.getInstance().getEditorModule(), this), this);
            } else {
                key = new PhysicalCrateKey(new KeyEditorModule(CratesPlugin.getInstance().getEditorModule(), this), this);
            }
        } catch (IllegalArgumentException e) {
            System.err.println("Invalid key type for crate: " + displayName);
        }


        if (configuration.contains("rewards")) {
            ConfigurationSection rewardsSection = configuration.getConfigurationSection("rewards");
            // Replaces the list from the constructor, so loaded rewards start from an empty list.
            rewards = Lists.newLinkedList();

            for (String rewardId : rewardsSection.getKeys(false)) {
                ConfigurationSection rewardSection = rewardsSection.getConfigurationSection(rewardId);

                try {
                    // Each reward subsection's "type" picks the RewardType that builds it. Rewards
                    // with an unknown type are logged and skipped, and the rest still load.
                    RewardType type = RewardType.valueOf(rewardSection.getString("type"));
                    Reward reward = type.create(this, rewardSection);
                    reward.load();
                    weightedTable.add(reward);
                    rewards.add(reward);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    System.err.println("No such rewardId type: " + rewardId);
                }
            }
        }

        if (configuration.contains("animation")) {
            try {
                animation = AnimationType.valueOf(configuration.getString("animation"));
            } catch (IllegalArgumentException e) {
                System.err.println("Invalid animation type");
            }
        }

        // The particle is read before the locations, so each location loaded below gets its
        // Particles instance straight away. displayName is set first for the same reason, since
        // addHologram reads it.
        if (configuration.contains("particle")) {
            try {
                particle = ParticleType.valueOf(configuration.getString("particle"));
            } catch (IllegalArgumentException e) {
                System.err.println("Invalid particle type");
            }
        }

        if (configuration.contains("locations")) {
            ConfigurationSection locSection = configuration.getConfigurationSection("locations");

            for (String loc : locSection.getKeys(false)) {
                ConfigurationSection ls = locSection.getConfigurationSection(loc);
                Location location = new Location(Bukkit.getWorld(ls.getString("world")),
                                                 ls.getDouble("x"), ls.getDouble("y"), ls.getDouble("z"));

                // The section key, such as "2", becomes the location's slot, which keeps the slots
                // stable across restarts.
                locations.put(location, Integer.parseInt(loc));
                addHologram(location);
                if (particle != null) {
                    locationParticles.put(location, this.particle.getParticle().get());
                }
                CratesPlugin.getInstance().getCrateLocations().put(location, this);
            }
        }
    }

    public void removeReward(Reward reward) {
        rewards.remove(reward);
        weightedTable.remove(reward);
        // Only the configuration is written here, not the full save(); the removed reward's path
        // is cleared so it does not load again.
        configuration.set(reward.getPath(), null);
        saveConfig();
    }

    public void removeLocation(Location location) {
        if (locations.containsKey(location)) {
            // Clears the saved entry for this location's slot and frees the slot, so addLocation
            // can use it again.
            configuration.set("locations." + locations.get(location), null);
            locations.remove(location);
            CratesPlugin.getInstance().getCrateLocations().remove(location);
            locationParticles.remove(location);
            saveConfig();
        }
    }

    public boolean isKey(ItemStack item) {
        if (item != null && item.getType() == Material.TRIPWIRE_HOOK) {
            ItemMeta meta = item.getItemMeta();

            // A key item must be a tripwire hook that is unbreakable and hides that flag. Then
            // every lore line must appear in the key's description, and the display name must
            // equal the key name exactly. For example, lore ["A"] matches a description ["A",
            // "B"], but lore ["C"] does not.
            if (meta.spigot().isUnbreakable() && meta.hasItemFlag(ItemFlag.HIDE_UNBREAKABLE)) {
                boolean sameLore;

                if (meta.hasLore() && key.getDescription() != null) {
                    for (String s : meta.getLore()) {
                        if (!key.getDescription().contains(s)) {
                            return false;
                        }
                    }
                    sameLore = true;
                } else {
                    // An item with no lore, or a key with no description, matches only when the
                    // key's description is null or empty.
                    sameLore = key.getDescription() == null || key.getDescription().isEmpty();
                }

                return meta.hasDisplayName() && meta.getDisplayName().equals(key.getName()) && sameLore;
            }
        }

        return false;
    }


    public boolean isUsing(Player player) {
        return using.contains(player.getUniqueId());
    }

    @Override
    public void setKey(CrateKey key) {
        // Saves at once, unlike setParticle and setAnimation, which change only memory until the
        // next save().
        this.key = key;
        save();
    }

    @Override
    public void setParticle(ParticleType particle) {
        this.particle = particle;
        onParticleChange();
    }

    @Override
    @EditorMethod(key = "particle")
    public void onParticleChange() {
        // Clearing first means setting the particle to null turns off effects at every location;
        // the tick task also skips all work while the particle is null.
        locationParticles.clear();

        if (this.particle != null) {
            for (Location location : locations.keySet()) {
                locationParticles.put(location, this.particle.getParticle().get());
            }
        }
    }

    @Override
    public void setAnimation(AnimationType animationType) {
        this.animation = animationType;
    }

    public void delete() {
        // Stops the repeating particle task and deletes the backing file.
        particleTask.cancel();
        file.delete();
    }

    public ItemStack getMenuItem() {
        return new ItemBuilder(Material.ENDER_CHEST).setDisplayName(ChatColor.GOLD + displayName).build();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getFileName() {
        return file.getName().replaceAll("\\.yml$", "");
    }

    @Override
    public FileConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public ConfigurationSection getNewSection() {
        int i = 0;

        // Returns the lowest rewards index that is not present. With rewards.0 and rewards.1
        // present it creates rewards.2; with only 0 and 2 present it creates rewards.1.
        while (configuration.contains("rewards." + i)) {
            i++;
        }

        return configuration.createSection("rewards." + i);
    }

    @Override
    public List<Reward> getRewards() {
        return rewards;
    }

    @Override
    public Map<Location, Integer> getLocations() {
        return locations;
    }

    @Override
    public AnimationType getAnimation() {
        return animation;
    }

    @Override
    public ParticleType getParticle() {
        return particle;
    }

    @Override
    public CrateKey getKey() {
        return key;
    }

    @Override
    public WeightedTable getWeightedTable() {
        return weightedTable;
    }

    @Override
    public com.gmail.filoghost.holographicdisplays.api.Hologram getHologram18(Location location) {
        return holograms18.get(location);
    }

    @Override
    public com.sainttx.holograms.api.Hologram getHologram112(Location location) {
        return holograms112.get(location);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CrateBase)) return false;
        CrateBase crateBase = (CrateBase) o;
        // Two crates are equal whenever their file names match, whatever their other state.
        return fileName.equals(crateBase.fileName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileName);
    }
}
