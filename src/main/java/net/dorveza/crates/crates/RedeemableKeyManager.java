/*
 * Loads every redeemable key record from the shared SQL connection into a map in memory, keyed by
 * the lower-cased key name. The constructor starts the load on an asynchronous task, so the map is
 * empty until the query finishes. Readers such as KeysCommand see whatever rows have arrived by
 * then.
 */
package net.dorveza.crates.crates;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.dorveza.DorvezaCore.CoreSettings;
import net.dorveza.crates.CratesPlugin;
import net.dorveza.crates.crates.key.RedeemableKey;

import org.bukkit.Bukkit;

public class RedeemableKeyManager {
    /**
     * A concurrent map, because the asynchronous load writes to it while other threads may read
     * it.
     */
    private Map<String, RedeemableKey> keys = new ConcurrentHashMap<>();

    public RedeemableKeyManager(){
        load();
    }

    public void load(){
        Bukkit.getScheduler().runTaskAsynchronously(CratesPlugin.getInstance(), () -> {
            try(Connection connection = CoreSettings.getInstance().getConnection()) {
                PreparedStatement statement = connection.prepareStatement("SELECT `key`, `amount`, `timestamp`, `cratename` FROM dorveza_crate_keys_redeemable_data");
                ResultSet set = statement.executeQuery();

                while(set.next()) {
                    String keyName = set.getString("key");
                    int amount = set.getInt("amount");
                    long timestamp = set.getLong("timestamp");
                    String crateName = set.getString("cratename");

                    // Stored under the lower-cased name, so "Vote" is kept under "vote".
                    keys.put(keyName.toLowerCase(), new RedeemableKey(keyName, amount, timestamp, crateName));
                }
            } catch (SQLException e) {
                // An SQL failure is only printed; any keys read before the failure stay in the
                // map.
                e.printStackTrace();
            }
        });
    }

    public Map<String, RedeemableKey> getAllRedeemableKeys(){
        return this.keys;
    }

    /**
     * Looks up the exact string, with no lower-casing, so callers must pass the lower-cased name:
     * "Vote" returns null where "vote" finds the key.
     */
    public RedeemableKey getRedeemableKeyByName(String keyName){
        return this.keys.get(keyName);
    }
}
