// Stand-in for the Bukkit API and its server: one server thread ticking 20 times a second, and a pool for async tasks.
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final ExecutorService async = Executors.newCachedThreadPool(r -> daemon(new Thread(r, "Server async")));
    private final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor(r -> thread = daemon(new Thread(r, "Server thread")));
    private volatile Thread thread;
    private volatile long tick;

    public BukkitScheduler() { main.scheduleAtFixedRate(this::tick, 50, 50, TimeUnit.MILLISECONDS); }

    private static Thread daemon(Thread t) {
        t.setDaemon(true);
        return t;
    }

    private void tick() {
        tick++;
        for (BukkitTask t : tasks) {
            if (t.next > tick) continue;
            // A period of 0 runs the task once here, while Bukkit's scheduler treats 0 as 1 and
            // repeats the task every tick.
            if (t.period <= 0 || t.cancelled) tasks.remove(t);
            else t.next += t.period;
            run(t);
        }
    }

    private void run(BukkitTask t) {
        if (t.cancelled) return;
        try {
            t.task.run();
        } catch (Throwable e) {
            Bukkit.getLogger().log(Level.SEVERE, "Task #" + t.id + " generated an exception", e);
        }
    }

    public boolean isPrimaryThread() { return Thread.currentThread() == thread; }

    public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskTimer(plugin, task, 0, -1); }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return runTaskTimer(plugin, task, delay, -1); }

    /** Runs after delay ticks (at the earliest the next tick), then every period ticks if period > 0. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // The plug-in is ignored and may be null, while Bukkit rejects a null or disabled plug-in.
        BukkitTask t = new BukkitTask(ids.incrementAndGet(), task, tick + Math.max(delay, 1), period);
        tasks.add(t);
        return t;
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        BukkitTask t = new BukkitTask(ids.incrementAndGet(), task, 0, -1);
        async.execute(() -> run(t));
        return t;
    }

    public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task) {
        FutureTask<T> f = new FutureTask<>(task);
        runTask(plugin, f);
        return f;
    }

    /** Stand-in only: stops the server thread, then waits up to 10 s for the async tasks. */
    public void shutdown() throws InterruptedException {
        main.shutdown();
        main.awaitTermination(10, TimeUnit.SECONDS);
        async.shutdown();
        async.awaitTermination(10, TimeUnit.SECONDS);
    }
}
