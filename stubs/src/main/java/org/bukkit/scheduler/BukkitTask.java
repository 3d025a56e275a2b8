// Stand-in for the Bukkit API: a scheduled task.
package org.bukkit.scheduler;

/**
 * An interface in Bukkit, a class here.
 */
public class BukkitTask {
    final int id;
    final Runnable task;
    final long period;
    volatile long next;
    volatile boolean cancelled;

    BukkitTask(int id, Runnable task, long next, long period) {
        this.id = id;
        this.task = task;
        this.next = next;
        this.period = period;
    }

    public void cancel() { cancelled = true; }
}
