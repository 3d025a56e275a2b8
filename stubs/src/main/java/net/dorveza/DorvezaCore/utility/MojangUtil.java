// Stand-in for the core library's name lookup: players this server has seen (online or not); null for others.
package net.dorveza.DorvezaCore.utility;

import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class MojangUtil {
    public static PlayerData get(String name) {
        OfflinePlayer p = Bukkit.getOfflinePlayer(name);
        return p != null && (p.isOnline() || p.hasPlayedBefore()) ? new PlayerData(p.getUniqueId(), p.getName()) : null;
    }

    public static class PlayerData {
        private final UUID uuid;
        private final String name;

        PlayerData(UUID uuid, String name) { this.uuid = uuid; this.name = name; }

        public UUID getUuid() { return uuid; }

        public String getName() { return name; }
    }
}
