/*
 * Holds the settings shared by every reward (display name, display item, chance, permission node)
 * and the config section they live in. Subclasses write their own keys and then call super.save,
 * which writes the shared keys and saves the owning crate's config; load reads the shared keys
 * with defaults before subclasses read theirs. persist writes a log row to the dorveza_crate_logs
 * table on an asynchronous task.
 */
package net.dorveza.crates.rewards;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.UUID;

import net.dorveza.DorvezaCore.CoreSettings;
import net.dorveza.DorvezaCore.editor.annotations.EditorValue;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import net.dorveza.crates.CratesPlugin;
import net.dorveza.crates.crates.Crate;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public abstract class RewardBase implements Reward {

    /**
     * The editor keys on these four fields match the config keys that save and load use.
     */
    @EditorValue(name = "Display Name", key = "displayName", material = Material.NAME_TAG, slot = 10)
    private String displayName;

    @EditorValue(name = "Display Item", key = "displayItem", material = Material.STONE_SWORD, slot = 12)
    protected ItemStack displayItem;

    @EditorValue(name = "Chance", key = "chance", material = Material.NETHER_STAR, slot = 14)
    private double chance;

    @EditorValue(name = "Permission Node", key = "node", material = Material.BOOK, slot = 4)
    private String node;

    private Crate crate;

    /**
     * Package-private so subclasses here write their own keys into the same section.
     */
    ConfigurationSection section;


    /**
     * Stores only; load must be called before any field holds config values.
     */
    RewardBase(Crate crate, ConfigurationSection section) {
        this.crate = crate;
        this.section = section;
    }

    @Override
    public void save() {
        section.set("displayName", this.displayName);
        section.set("chance", this.chance);
        section.set("node", this.node);

        // A null display item leaves any older "displayItem" subsection in place; otherwise
        // createSection replaces it.
        if (this.displayItem != null) {
            new ItemBuilder(displayItem).setDisplayName(this.displayName).saveTo(section.createSection("displayItem"));
        }

        // Saves the whole crate config, so every key of this reward must be set by this point.
        this.crate.saveConfig();
    }

    @Override
    public void load() {
        // A missing name becomes white "Unknown", and the loaded display item is renamed to match
        // the loaded name.
        this.displayName = section.contains("displayName") ? section.getString("displayName") : ChatColor.WHITE + "Unknown";

        if (section.contains("displayItem")) {
            this.displayItem = new ItemBuilder(section.getConfigurationSection("displayItem")).setDisplayName(this.displayName).build();
        }

        // getDouble returns 0 when "chance" is missing.
        this.chance = section.getDouble("chance");
        // Kept null when absent, and subclasses test for null to skip node handling.
        this.node = section.contains("node") ? section.getString("node") : null;
    }

    @Override
    public void delete() {
        // Only removes the reward from its crate; this method does not touch the config section.
        crate.removeReward(this);
    }

    @Override
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public void setDisplayItem(ItemStack displayItem) {
        this.displayItem = displayItem;
    }

    @Override
    public void setChance(double chance) {
        this.chance = chance;
    }

    @Override
    public void setPermissionNode(String node) {
        this.node = node;
    }

    @Override
    public double getChance() {
        return this.chance;
    }

    @Override
    public String getPermissionNode() {
        return this.node;
    }

    @Override
    public ItemStack getDisplayItem() {
        // Builds a fresh item from the stored material and name only, so any other meta of the
        // stored item is not carried; STONE is used when none is set.
        return new ItemBuilder(this.displayItem == null ? Material.STONE : this.displayItem.getType()).setDisplayName(this.displayName).build();
    }

    public ItemStack getMenuItem() {
        // Gives the same result as getDisplayItem, building a new item on each call.
        return this.displayItem == null ? new ItemBuilder(Material.STONE).setDisplayName(this.displayName).build() : new ItemBuilder(this.displayItem.getType()).setDisplayName(this.displayName).build();
    }

    @Override
    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public String getPath() {
        return section.getCurrentPath();
    }

    @Override
    public int compareTo(Reward reward) {
        // Orders by chance ascending, e.g. a 0.5 reward sorts before a 2.0 one; equal chances
        // compare as 0.
        return Double.compare(this.chance, reward.getChance());
    }

    protected void persist(UUID uuid, String playerName) {

        // Runs on an asynchronous task, so the caller does not wait for the insert; the display
        // name is read when the task runs, not when persist is called.
        Bukkit.getScheduler().runTaskAsynchronously(CratesPlugin.getInstance(), () -> {
            // try-with-resources closes the connection after the insert, whether it succeeds or
            // throws.
            try (Connection connection = CoreSettings.getInstance().getConnection()) {
                String sql = "INSERT INTO dorveza_crate_logs " +
                        "(`uuid`, `playername`, `reward`, `instance`, `season`) " +
                        "VALUES (?, ?, ?, ?, ?)";

                PreparedStatement statement = connection.prepareStatement(sql);
                statement.setString(1, uuid.toString());
                statement.setString(2, playerName);
                statement.setString(3, this.getDisplayName());
                // Instance and season come from CoreSettings, letting rows be told apart by server
                // instance and season.
                statement.setString(4, CoreSettings.getInstance().getThisInstance());
                statement.setString(5, CoreSettings.getInstance().getSeason());

                statement.executeUpdate();
            } catch (SQLException e) {
                // The wrapped exception is thrown inside the scheduled task, so it never reaches
                // the code that called persist.
                throw new RuntimeException(e);
            }
        });
    }
}
