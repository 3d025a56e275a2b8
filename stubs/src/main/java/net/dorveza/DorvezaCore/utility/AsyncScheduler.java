// Stand-in for the core library's async helper: runs a task off the server thread.
package net.dorveza.DorvezaCore.utility;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class AsyncScheduler {
    public static void runTask(Plugin plugin, Runnable task) { Bukkit.getScheduler().runTaskAsynchronously(plugin, task); }
}
