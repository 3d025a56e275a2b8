// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    Logger getLogger();
    BukkitScheduler getScheduler();
    PluginManager getPluginManager();
    Collection<? extends Player> getOnlinePlayers();
    Player getPlayer(String name);
    Player getPlayer(UUID id);
    OfflinePlayer getOfflinePlayer(String name);
    World getWorld(String name);
    ConsoleCommandSender getConsoleSender();
    boolean dispatchCommand(CommandSender sender, String line);
    boolean isPrimaryThread();
}
