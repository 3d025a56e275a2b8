// Stand-in for the Bukkit 1.12 server (CraftBukkit): players, the world "world", commands, plug-ins and the log.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftServer implements Server {
    private final Logger logger = Logger.getAnonymousLogger();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final World world = new World("world");
    private final List<Player> online = new CopyOnWriteArrayList<>();
    private final Map<String, String> known = new ConcurrentHashMap<>();
    private final File userCache;
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override public void sendMessage(String message) { print("console", message); }
        @Override public String getName() { return "CONSOLE"; }
        @Override public boolean hasPermission(String node) { return true; }
    };

    /** A server in folder; it remembers the players who joined in folder/usercache.txt. */
    public CraftServer(File folder) throws IOException {
        logger.setUseParentHandlers(false);
        userCache = new File(folder, "usercache.txt");
        if (userCache.exists()) for (String n : Files.readAllLines(userCache.toPath())) known.put(n.toLowerCase(), n);
    }

    /** Logs one line per line of the message, "[who] text", colour codes stripped. */
    public static void print(String who, String message) {
        for (String line : message.split("\n")) Bukkit.getLogger().info("[" + who + "] " + ChatColor.stripColor(line));
    }

    @Override public Logger getLogger() { return logger; }
    @Override public BukkitScheduler getScheduler() { return scheduler; }
    @Override public PluginManager getPluginManager() { return pluginManager; }
    public SimpleCommandMap getCommandMap() { return commandMap; }
    @Override public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableList(online); }
    /**
     * Only the one world named "world" is known here; a real server returns any loaded world by
     * its name.
     */
    @Override public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public boolean isPrimaryThread() { return scheduler.isPrimaryThread(); }

    @Override
    public Player getPlayer(String name) {
        for (Player p : online) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    @Override
    public Player getPlayer(UUID id) {
        for (Player p : online) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player p = getPlayer(name);
        if (p != null) return p;
        String known = this.known.get(name.toLowerCase());
        return new OfflinePlayer() {
            final String n = known != null ? known : name;
            @Override public String getName() { return n; }
            // The UUID is always the name-based offline one here, whereas a real online-mode
            // server takes the account's UUID from its profile lookup.
            @Override public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + n).getBytes(StandardCharsets.UTF_8)); }
            @Override public boolean isOnline() { return false; }
            // This rests only on the stub's usercache.txt, not on the saved player data a real
            // server checks.
            @Override public boolean hasPlayedBefore() { return known != null; }
        };
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String line) {
        if (sender instanceof ConsoleCommandSender) logger.info("[command] console: " + line);
        if (commandMap.dispatch(sender, line)) return true;
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    /** Stand-in only: NAME joins with these permission nodes, standing at world 0.5 64 0.5. */
    public Player join(String name, Collection<String> permissions) throws IOException {
        Player p = new Player(name, new Location(world, 0.5, 64, 0.5), permissions);
        online.add(p);
        if (known.putIfAbsent(name.toLowerCase(), name) == null) {
            Files.write(userCache.toPath(), Collections.singletonList(name), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        pluginManager.callEvent(new PlayerJoinEvent(p, name + " joined the game"));
        return p;
    }

    public void quit(Player p) {
        pluginManager.callEvent(new PlayerQuitEvent(p, p.getName() + " left the game"));
        p.quit();
        online.remove(p);
    }
}
