// Stand-in for Bukkit's BukkitRunnable: tasks run on real time, one tick being 50 ms.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    /**
     * A single daemon thread, so the asynchronous tasks here run one at a time, unlike Bukkit's
     * thread pool.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "Scheduler");
        thread.setDaemon(true);
        return thread;
    });

    public void runTask(JavaPlugin plugin) {
        Bukkit.getServer().runTask(plugin, this);
    }

    public void runTaskLaterAsynchronously(JavaPlugin plugin, long delay) {
        SCHEDULER.schedule(this, delay * 50, TimeUnit.MILLISECONDS);
    }

    public void runTaskTimerAsynchronously(JavaPlugin plugin, long delay, long period) {
        SCHEDULER.scheduleAtFixedRate(this, delay * 50, period * 50, TimeUnit.MILLISECONDS);
    }
}
