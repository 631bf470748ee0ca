// Stand-in for the Bukkit server and its API: an online player.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerGameModeChangeEvent;

public class Player implements CommandSender {
    private final String name;
    private final Set<String> permissions;
    private GameMode mode = GameMode.SURVIVAL;
    private boolean allowFlight;
    private boolean flying;
    private float flySpeed = 0.1F;

    /**
     * The permissions are the server's set for this name, so grants outlast a quit.
     */
    public Player(String name, Set<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    /**
     * The offline-mode UUID, so it stays the same after a restart.
     */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public boolean hasPermission(String node) {
        return permissions.contains(node.toLowerCase());
    }

    public void sendMessage(String message) {
        Bukkit.getConsoleSender().sendMessage("[" + name + "] " + message);
    }

    public boolean performCommand(String command) {
        return Bukkit.getServer().dispatchCommand(this, command);
    }

    public GameMode getGameMode() {
        return mode;
    }

    /**
     * Calls the event first, then switches. Survival and adventure end flight, creative allows
     * it, spectator allows it and flies.
     */
    public void setGameMode(GameMode mode) {
        Bukkit.getServer().getPluginManager().callEvent(new PlayerGameModeChangeEvent(this, mode));
        this.mode = mode;
        allowFlight = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
        flying = mode == GameMode.SPECTATOR;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public float getFlySpeed() {
        return flySpeed;
    }

    public void setFlySpeed(float flySpeed) {
        this.flySpeed = flySpeed;
    }
}
