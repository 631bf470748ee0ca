// Stand-in for the Bukkit server and its API: a class with @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
