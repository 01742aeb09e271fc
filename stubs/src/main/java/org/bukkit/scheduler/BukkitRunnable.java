// Stand-in for the host (Bukkit API): only the members that Auditor and the stand-in host call.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    /**
     * Does nothing when never scheduled, unlike Bukkit, which throws IllegalStateException.
     */
    public synchronized void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    public synchronized BukkitTask runTask(Plugin plugin) {
        return task = Bukkit.getScheduler().runTask(plugin, this);
    }

    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin) {
        return task = Bukkit.getScheduler().runTaskAsynchronously(plugin, this);
    }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delayTicks, long periodTicks) {
        return task = Bukkit.getScheduler().runTaskTimer(plugin, this, delayTicks, periodTicks);
    }
}
