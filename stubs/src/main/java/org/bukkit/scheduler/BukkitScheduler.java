// Stand-in for the Bukkit server and its API: runs tasks on the main thread.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long ticks);

    BukkitTask runTask(Plugin plugin, Runnable task);
}
