// Stand-in for the Bukkit API.
package org.bukkit.permissions;

public class PermissionAttachmentInfo {
    private final String permission;

    /**
     * The other arguments are ignored and only the node is kept.
     */
    public PermissionAttachmentInfo(Permissible permissible, String permission, PermissionAttachment attachment, boolean value) {
        this.permission = permission;
    }

    public String getPermission() { return permission; }
}
