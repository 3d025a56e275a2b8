/*
 * Gathers per-key amounts for one player; giveKeys later passes each total to that key's give.
 */
package net.dorveza.crates.crates.key;

import com.google.common.collect.Maps;

import java.util.Map;

import org.bukkit.entity.Player;

public class CachedCrateKey {

    private Player player;
    private Map<CrateKey, Integer> keys = Maps.newHashMap();

    public CachedCrateKey(Player player) {
        this.player = player;
    }

    /**
     * Repeated keys add up: adding 2 and then 3 stores 5.
     */
    public void addKey(CrateKey key, int amount) {
        if (keys.containsKey(key)) {
            amount += keys.get(key);
        }

        keys.put(key, amount);
    }

    public void giveKeys() {
        // The map is not cleared, so each call gives the full totals again.
        keys.forEach((key, amount) -> {
            key.give(player.getUniqueId(), amount);
        });
    }
}
