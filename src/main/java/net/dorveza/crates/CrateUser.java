/*
 * Holds one player's keys per crate file name, redeemable keys with their timestamps, won reward
 * nodes, the message toggle and the last redeem time. The constructor fills keys and redeemable
 * keys from two database queries. get and add read and write the static users map, which is shared
 * by all callers. The give, take and use methods only change the maps in memory. Nothing in this
 * class writes back to the database.
 */
package net.dorveza.crates;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.dorveza.DorvezaCore.CoreSettings;
import net.dorveza.crates.commands.CrateCommand;
import net.dorveza.crates.crates.Crate;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

/**
 * A player's virtual crate keys, redeemable keys and won rewards, loaded from the database.
 */
public class CrateUser {

    /**
     * Player UUID to loaded user; add replaces any user already stored for that UUID.
     */
    private static final Map<UUID, CrateUser> users = new ConcurrentHashMap<>();

    private final UUID uuid;
    /**
     * Keyed by Crate.getFileName(), not by display name; a crate with no entry counts as 0.
     */
    private final Map<String, Integer> keys = new ConcurrentHashMap<>();
    private final Map<String, Integer> redeemableKeys = new ConcurrentHashMap<>();
    /**
     * One timestamp per redeemable key name, set on load and replaced by each giveRedeemableKey.
     */
    private final Map<String, Long> redeemableTimestamps = new ConcurrentHashMap<>();
    private final Map<String, Long> rewards = new ConcurrentHashMap<>();
    /**
     * OR-ed over every loaded key row, so it is true when any of the player's rows has the flag
     * set.
     */
    private boolean messagesToggled;
    /**
     * Starts at 0 and is never read from the database, so the cooldown only covers redeems made
     * since this user was loaded.
     */
    private long lastRedeemed;

    public CrateUser(UUID uuid) {
        this.uuid = uuid;

        // On SQLException the trace is printed, and the user keeps whatever rows were read before
        // the failure, possibly none.
        try (Connection connection = CoreSettings.getInstance().getConnection()) {
            // Rows are limited to this server instance and season, so keys stored for another
            // instance or season are not loaded.
            PreparedStatement statement = connection.prepareStatement("SELECT `key`, `amount`, `messagesToggled` FROM dorveza_crate_keys WHERE `uuid` = ? AND `instance` = ? AND `season` = ?");
            statement.setString(1, uuid.toString());
            statement.setString(2, CoreSettings.getInstance().getThisInstance());
            statement.setString(3, CoreSettings.getInstance().getSeason());
            ResultSet set = statement.executeQuery();

            while (set.next()) {
                keys.put(set.getString("key"), set.getInt("amount"));
                messagesToggled |= set.getBoolean("messagesToggled");
            }

            // Redeemable rows are read under the fixed instance "global" and not filtered by
            // season, so they are shared across instances.
            statement = connection.prepareStatement("SELECT `key`, `amount`, `timestamp` FROM dorveza_crate_keys_redeemable WHERE `uuid` = ? AND `instance` = ?");
            statement.setString(1, uuid.toString());
            statement.setString(2, "global");
            set = statement.executeQuery();

            while (set.next()) {
                redeemableKeys.put(set.getString("key"), set.getInt("amount"));
                // When two rows share a key name, the later row overwrites both its amount and its
                // timestamp.
                redeemableTimestamps.put(set.getString("key"), set.getLong("timestamp"));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static CrateUser get(UUID uuid) {
        return users.get(uuid);
    }

    public static void add(UUID uuid, CrateUser user) {
        users.put(uuid, user);
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getKeys(Crate crate) {
        return keys.getOrDefault(crate.getFileName(), 0);
    }

    public boolean hasKey(Crate crate, int amount) {
        // Example: with 2 stored keys, hasKey(crate, 1) is true and hasKey(crate, 3) is false; an
        // amount of 0 or less always passes.
        return getKeys(crate) >= amount;
    }

    public boolean hasKeys() {
        // Checks for a positive count rather than a non-empty map, because takeKey can leave
        // entries at 0 or below.
        return keys.values().stream().anyMatch(amount -> amount > 0);
    }

    public void giveKey(Crate crate, int amount) {
        // merge adds to an existing count or inserts a new one: 3 keys plus giveKey 2 gives 5.
        keys.merge(crate.getFileName(), amount, Integer::sum);
    }

    public void takeKey(Crate crate, int amount) {
        // No floor at zero here: taking 5 from 2 leaves -3 in memory.
        giveKey(crate, -amount);
    }

    public boolean messagesToggled() {
        return messagesToggled;
    }

    public void setMessagesToggled(boolean messagesToggled) {
        this.messagesToggled = messagesToggled;
    }

    public int getRedeemableKeys(String keyName) {
        return redeemableKeys.getOrDefault(keyName, 0);
    }

    public long getRedeemableTimestamp(String keyName) {
        return redeemableTimestamps.getOrDefault(keyName, 0L);
    }

    public boolean hasRedeemableKeys() {
        return redeemableKeys.values().stream().anyMatch(amount -> amount > 0);
    }

    public void giveRedeemableKey(String keyName, int amount, long timestamp) {
        redeemableKeys.merge(keyName, amount, Integer::sum);
        // The timestamp is replaced, not summed, so it always holds the time of the latest grant.
        redeemableTimestamps.put(keyName, timestamp);
    }

    public void useRedeemableKey(String keyName, int amount) {
        // Same as takeKey: the count is not clamped and can go negative.
        redeemableKeys.merge(keyName, -amount, Integer::sum);
    }

    public boolean isRedeemOnCooldown() {
        // In milliseconds: a redeem at time t keeps the user on cooldown until t +
        // REDEEM_COOLDOWN.
        return lastRedeemed + CrateCommand.REDEEM_COOLDOWN > System.currentTimeMillis();
    }

    public long getLastRedeemed() {
        return lastRedeemed;
    }

    public void setRedeemOnCooldown() {
        lastRedeemed = System.currentTimeMillis();
    }

    /**
     * The permission nodes of the rewards this player has won
     * @param storedOnly leave out the nodes the player holds as permissions
     * @return the nodes with the time they were won (0 for a permission)
     */
    public Map<String, Long> getRewards(boolean storedOnly) {
        // Works on a copy, so permission entries added below, and any changes by the caller, never
        // reach the stored rewards.
        Map<String, Long> won = new HashMap<>(rewards);
        Player player = Bukkit.getPlayer(uuid);

        if (!storedOnly && player != null) {
            // Adds every effective permission, not only reward nodes. putIfAbsent keeps the stored
            // win time when a node is both won and held.
            for (PermissionAttachmentInfo permission : player.getEffectivePermissions()) {
                won.putIfAbsent(permission.getPermission(), 0L);
            }
        }

        return won;
    }

    public void addReward(String node) {
        if (node != null) {
            // Adding a node that is already stored overwrites its time with the latest win.
            rewards.put(node, System.currentTimeMillis());
        }
    }
}
