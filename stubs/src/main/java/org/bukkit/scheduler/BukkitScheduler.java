// Stand-in for the host (Bukkit API): only the members that Auditor and the stand-in host call.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs on the main thread at the next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);

    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delayTicks, long periodTicks);

    /** Runs on another thread. */
    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);
}
