// Stand-in for the Bukkit API: an online player; what it is told and hears goes to the server log.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private volatile boolean online = true;
    private volatile Location target;

    public Player(String name, Location location, Collection<String> permissions) {
        super(name, location);
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.permissions.addAll(permissions);
    }

    public String getDisplayName() { return name; }
    @Override public boolean isOnline() { return online; }
    @Override public boolean hasPlayedBefore() { return true; }
    @Override public void sendMessage(String message) { CraftServer.print(name, message); }
    @Override public boolean hasPermission(String node) { return permissions.contains("*") || permissions.contains(node); }

    public PermissionAttachment addAttachment(Plugin plugin, String node, boolean value) {
        // The player's own node set changes and the returned attachment is empty, so, unlike
        // Bukkit, removing that attachment undoes nothing.
        if (value) permissions.add(node);
        else permissions.remove(node);
        return new PermissionAttachment();
    }

    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        Set<PermissionAttachmentInfo> set = new HashSet<>();
        for (String p : permissions) set.add(new PermissionAttachmentInfo(this, p, null, true));
        return set;
    }

    public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }

    /** Stand-in only: the block position this player looks at (null: nothing). */
    public void lookAt(Location block) { target = block; }

    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        Location t = target;
        // Instead of tracing blocks along the sight line, this returns the lookAt block if its
        // centre lies within maxDistance of the eyes, else the eye block.
        if (t != null && t.clone().add(0.5, 0.5, 0.5).distance(getEyeLocation()) <= maxDistance) return t.getBlock();
        return getEyeLocation().getBlock();
    }

    public void playSound(Location l, Sound sound, float volume, float pitch) { Bukkit.getLogger().info("[sound] " + sound + " for " + name); }

    /** Says a chat line, or runs it as a command when it starts with "/". */
    public void chat(String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent e = new PlayerCommandPreprocessEvent(this, text);
            Bukkit.getPluginManager().callEvent(e);
            if (!e.isCancelled()) Bukkit.getServer().dispatchCommand(this, e.getMessage().substring(1));
            return;
        }
        AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(!Bukkit.isPrimaryThread(), this, text, new HashSet<Player>(Bukkit.getOnlinePlayers()));
        Bukkit.getPluginManager().callEvent(e);
        if (!e.isCancelled()) for (Player p : e.getRecipients()) p.sendMessage("<" + name + "> " + e.getMessage());
    }

    /** Stand-in only: the player left the server. */
    public void quit() {
        closeInventory();
        online = false;
    }

    public Spigot spigot() { return new Spigot(); }

    public class Spigot {
        public void playEffect(Location l, Effect effect, int id, int data, float dx, float dy, float dz, float speed, int count, int radius) {
            Bukkit.getLogger().info("[effect] " + effect + " at " + l + " for " + name);
        }
    }
}
