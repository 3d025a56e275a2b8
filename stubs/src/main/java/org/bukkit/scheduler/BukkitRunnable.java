// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized BukkitTask runTask(Plugin plugin) { return task = Bukkit.getScheduler().runTask(plugin, this); }
    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) { return task = Bukkit.getScheduler().runTaskLater(plugin, this, delay); }
    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) { return task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period); }
    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin) { return task = Bukkit.getScheduler().runTaskAsynchronously(plugin, this); }
    /**
     * Before any scheduling, task is null and this throws NullPointerException, while Bukkit
     * throws IllegalStateException.
     */
    public synchronized void cancel() { task.cancel(); }
}
