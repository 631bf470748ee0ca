// Stand-in for the Bukkit server and its API: a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
}
