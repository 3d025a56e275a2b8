// Stand-in for the Bukkit API: what Permissible.addAttachment returns (the node is granted at once).
package org.bukkit.permissions;

public class PermissionAttachment {
}
