/*
 * Reapplies flight and the stored fly speed when a player whose stored fly flag is set switches to
 * survival or adventure.
 */
package me.fentedor.Events;

import me.fentedor.Main.GFlyMain;
import me.fentedor.Management.FlyManagement;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerGameModeChangeEvent;

public class PModeEvent implements Listener {

    @EventHandler
    public void PGamMCE(PlayerGameModeChangeEvent e) {
        Player p = e.getPlayer();
        GameMode nm = e.getNewGameMode();
        if (FlyManagement.getFly(p) && (nm == GameMode.SURVIVAL || nm == GameMode.ADVENTURE)) {
            // The change event fires before the new mode takes effect, so a zero-delay task
            // applies the settings on a later tick, after the switch.
            Bukkit.getScheduler().scheduleSyncDelayedTask(GFlyMain.instance(), new Runnable() {
                @Override
                public void run() {
                    p.setAllowFlight(true);
                    p.setFlying(true);
                    p.setFlySpeed(FlyManagement.getFlySpeed(p));
                }
            }, 0);
        }
    }
}
