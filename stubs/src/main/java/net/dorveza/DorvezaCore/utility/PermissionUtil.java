// Stand-in for the core library's permission lookup by UUID: an online player's permissions, false when offline.
package net.dorveza.DorvezaCore.utility;

import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PermissionUtil {
    public static boolean hasPermission(UUID uuid, String node) {
        Player p = Bukkit.getPlayer(uuid);
        return p != null && p.isOnline() && p.hasPermission(node);
    }
}
