/*
 * Restores flight on join for players whose stored fly flag is set, except in spectator mode, and
 * reapplies their stored fly speed.
 */
package me.fentedor.Events;

import me.fentedor.Management.FlyManagement;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PJoinEvent implements Listener {

    @EventHandler
    public void PJoiE(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        if (FlyManagement.getFly(p) && p.getGameMode() != GameMode.SPECTATOR) {
            p.setAllowFlight(true);
            p.setFlying(true);
            p.setFlySpeed(FlyManagement.getFlySpeed(p));
        }
    }
}
