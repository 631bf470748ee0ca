// Stand-in for the Bukkit server and its API: called before a player's game mode changes.
package org.bukkit.event.player;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public class PlayerGameModeChangeEvent {
    private final Player player;
    private final GameMode mode;

    public PlayerGameModeChangeEvent(Player player, GameMode mode) {
        this.player = player;
        this.mode = mode;
    }

    public Player getPlayer() {
        return player;
    }

    public GameMode getNewGameMode() {
        return mode;
    }
}
