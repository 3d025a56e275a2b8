// Stand-in for the Bukkit API.
package org.bukkit.permissions;

public interface Permissible {
    boolean hasPermission(String node);
}
