// Stand-in for the Bukkit server and its API: static access to the one running server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static CommandSender getConsoleSender() {
        return server.console;
    }

    /**
     * Fixed to false here, and getVersion gives a fixed string, unlike Bukkit, which reports the
     * running server's values.
     */
    public static boolean getOnlineMode() {
        return false;
    }

    public static String getVersion() {
        return "1.0";
    }

    public static String getName() {
        return "Bukkit stand-in";
    }
}
