/*
 * Plugin entry point that loads the config and the chosen language file, registers the join and
 * game-mode listeners, and handles the gfly, gflyspeed and gflyreload commands. Loaded settings
 * sit in static fields that commands and listeners read, so onEnable must set Config before
 * setupSettings sets Messages and Prefix. The commands write fly state and speed through
 * FlyManagement, and the listeners read them back on join or mode change. Every player-facing text
 * is a message entry with [P], %Player% or %Speed% replaced and colour codes translated.
 */
package me.fentedor.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import me.fentedor.Events.PJoinEvent;
import me.fentedor.Events.PModeEvent;
import me.fentedor.Management.BStatsManagement;
import me.fentedor.Management.FlyManagement;
import me.fentedor.Values.Values;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit sends the commands declared for this plugin to the onCommand and onTabComplete overrides
 * below, so this class is both plugin and command handler.
 */
public class GFlyMain extends JavaPlugin implements Listener {
    /**
     * Entries of the language file named by Lang.lang; replaced on every reload and read by each
     * message-sending path.
     */
    public static FileConfiguration Messages;
    /**
     * Handle to config.yml, reassigned after reloadConfig so it points at the reloaded settings.
     */
    public static FileConfiguration Config;
    /**
     * Text put in place of [P] in every message, read from Plugin.plugin-prefix of the loaded
     * language file.
     */
    public static String Prefix;
    public static final String Name = "GFly";
    /**
     * Null until onEnable assigns it, so instance() must not be relied on earlier.
     */
    private static GFlyMain Instance;

    public static GFlyMain instance() {
        return Instance;
    }

    /**
     * Copies missing language files first so the file named by Lang.lang can exist before loading;
     * for example Lang.lang en_en loads plugins/GFly/lang/en_en.yml. Config must already be set.
     */
    private void setupSettings() {
        copyFiles();
        Messages = YamlConfiguration.loadConfiguration(new File("plugins/GFly/lang", Config.getString("Lang.lang") + ".yml"));
        Prefix = Messages.getString("Plugin.plugin-prefix");
    }

    /**
     * The pie chart's callable reads Config each time it is polled, so after a reload it reports
     * the newly configured language without registering again.
     */
    private void setupBStats() {
        BStatsManagement bs = new BStatsManagement(Instance);
        bs.addCustomChart(new BStatsManagement.SimplePie("plugin_language", new Callable<String>() {
            @Override
            public String call() throws Exception {
                return Config.getString("Lang.lang");
            }
        }));
    }

    public void onEnable() {
        // Writes the bundled config.yml only when none exists; Config must be cached before
        // setupSettings reads Lang.lang.
        saveDefaultConfig();
        Config = getConfig();
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getPluginManager().registerEvents(new PJoinEvent(), this);
        getServer().getPluginManager().registerEvents(new PModeEvent(), this);
        // Assigned before setupBStats, which passes Instance on, and before any listener schedules
        // a task through instance().
        Instance = this;
        setupSettings();
        setupBStats();
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, Messages.getString("Plugin.plugin-start").replace("[P]", Prefix)));
    }

    public void onDisable() {
        // Relies on Messages and Prefix set by setupSettings during onEnable.
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, Messages.getString("Plugin.plugin-stop").replace("[P]", Prefix)));
    }

    /**
     * Copies each bundled language file only when absent, so files edited on disk are kept;
     * saveResource's false flag also refuses to overwrite.
     */
    private void copyFiles() {
        for (String l : Arrays.asList("de_de", "en_en")){
            if (!new File("plugins/GFly/lang/" + l + ".yml").exists()) {
                saveResource("lang/" + l + ".yml", false);
            }
        }
    }

    /**
     * Rereads config.yml, then the language file and prefix it names.
     */
    private void reload() {
        reloadConfig();
        Config = getConfig();
        setupSettings();
    }

    /**
     * Suggests online player names for the player slot, which is the first argument of gfly and
     * the second of gflyspeed, only for senders holding the matching other-player permission or
     * GFly.*. With a typed prefix, matches go case-insensitively into Tab1 and Tab is cleared, so
     * the final check returns the filtered list; with an empty argument the full Tab list is
     * returned. Example: players Alex and bob, input a gives [Alex]; empty input gives [Alex,
     * bob].
     */
    public List<String> onTabComplete(CommandSender s, Command c, String label, String[] a) {
        List<String> Tab = new ArrayList<>();
        List<String> Tab1 = new ArrayList<>();
        try {
            if (c.getName().equalsIgnoreCase("gfly") && s instanceof Player) {
                Player p = (Player) s;
                if (a.length == 1) {
                    if (p.hasPermission("GFly.FlyOther") || p.hasPermission("GFly.*")) {
                        for (Player t : Bukkit.getOnlinePlayers()) {
                            Tab.add(t.getName());
                        }
                    }
                    if (!a[0].isEmpty()) {
                        for (String rt : Tab) {
                            if (rt.toLowerCase().startsWith(a[0].toLowerCase()))
                                Tab1.add(rt);
                        }
                        Tab.clear();
                    }
                }
            }
            if (c.getName().equalsIgnoreCase("gflyspeed") && s instanceof Player) {
                Player p = (Player) s;
                if (a.length == 2) {
                    if (p.hasPermission("GFly.FlySpeedOther") || p.hasPermission("GFly.*")) {
                        for (Player t : Bukkit.getOnlinePlayers()) {
                            Tab.add(t.getName());
                        }
                    }
                    if (!a[1].isEmpty()) {
                        for (String rt : Tab) {
                            if (rt.toLowerCase().startsWith(a[1].toLowerCase()))
                                Tab1.add(rt);
                        }
                        Tab.clear();
                    }
                }
            }
            // Consoles, other commands and other argument positions also reach here with both
            // lists empty and get an empty list, meaning no suggestions.
            if (Tab.size() == 0) {
                Tab1.sort(String::compareToIgnoreCase);
                return Tab1;
            } else {
                Tab.sort(String::compareToIgnoreCase);
                return Tab;
            }
        } catch (NullPointerException e) {
            // Null makes Bukkit fall back to its default completions.
            return null;
        }
    }

    /**
     * Returns true for the three handled commands so Bukkit prints no usage text; any other name
     * returns false.
     */
    public boolean onCommand(CommandSender s, Command c, String label, String[] a) {
        if (c.getName().equalsIgnoreCase("gfly")) {
            if (s instanceof Player) {
                Player p = (Player) s;
                // Holding only FlyOther still passes this check, so such a player may toggle their
                // own flight too.
                if (!p.hasPermission("GFly.Fly") && !p.hasPermission("GFly.FlyOther") && !p.hasPermission("GFly.*")) {
                    p.sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, Messages.getString("Messages.command-permission-error").replace("[P]", Prefix)));
                } else if (a.length == 0) {
                    // Creative and spectator players get the mode error unless
                    // Options.use-fly-in-creative is true.
                    if (!Config.getBoolean("Options.use-fly-in-creative") && (p.getGameMode() == GameMode.CREATIVE || p.getGameMode() == GameMode.SPECTATOR)) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, Messages.getString("Messages.command-gfly-modus-error").replace("[P]", Prefix)));
                    } else {
                        // A player who can already fly, from any source, is marked as flying
                        // first, so the toggle below turns flight off rather than on.
                        if (p.getAllowFlight()) {
                            FlyManagement.setFly(p, true);
                        }
                        if (FlyManagement.getFly(p)) {
                            p.setFlying(false);
                            p.setAllowFlight(false);
                            FlyManagement.setFly(p, false);
                            p.sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, Messages.getString("Messages.command-gfly-disabled").replace("[P]", Prefix)));
                        } else {
                            p.setAllowFlight(true);
                            p.setFlying(true);
                            // Stores the player's current speed, then applies the stored value, so
                            // enabling flight keeps the present speed and the listeners can
                            // restore it later.
                            FlyManagement.setFlySpeed(p, p.getFlySpeed());
                            p.setFlySpeed(FlyManagement.getFlySpeed(p));
                            FlyManagement.setFly(p, true);
                            p.sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, Messages.getString("Messages.command-gfly-activated").replace("[P]", Prefix)));
                        }
                    }
                } else {
                    // The first argument is taken as the target name; further arguments are
                    // ignored.
                    if (p.hasPermission("GFly.FlyOther") || p.hasPermission("GFly.*")) {
                        Player t = Bukkit.getPlayer(a[0]);
                        if (t != null) {
                            if (!Config.getBoolean("Options.use-fly-in-creative") && (t.getGameMode() == GameMode.CREATIVE || t.getGameMode() == GameMode.SPECTATOR)) {
                                p.sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, Messages.getString("Messages.command-gfly-modus-other-error").replace("[P]", Prefix).replace("%Player%", t.getName())));
                            } else {
                                if (t.getAllowFlight()) {
                                    FlyManagement.setFly(t, true);
                                }
                                if (FlyManagement.getFly(t)) {
                                    t.setFlying(false);
                                    t.setAllowFlight(false);
                                    FlyManagement.setFly(t, false);
                                    p.sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, Messages.getString("Messages.command-gfly-other-disabled").replace("[P]", Prefix).replace("%Player%", t.getName())));
                                } else {
                                    t.setAllowFlight(true);
                                    t.setFlying(true);
                                    FlyManagement.setFlySpeed(t, t.getFlySpeed());
                                    t.setFlySpeed(FlyManagement.getFlySpeed(t));
                                    FlyManagement.setFly(t, true);
                                    p.sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, Messages.getString("Messages.command-gfly-other-activated").replace("[P]", Prefix).replace("%Player%", t.getName())));
                                }
                            }
                        } else {
                            p.sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, Messages.getString("Messages.command-gfly-online-error").replace("[P]", Prefix).replace("%Player%", a[0])));
                        }
                    } else {
                        // Without FlyOther or GFly.*, the arguments are dropped and the command
                        // reruns with none, toggling the sender's own flight instead.
                        p.performCommand(c.getName());
                    }
                }
            } else {
                s.sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, Messages.getString("Messages.command-consol-error").replace("[P]", Prefix)));
            }
            return true;
        }
        if (c.getName().equalsIgnoreCase("gflyspeed")) {
            if (s instanceof Player) {
                Player p = (Player) s;
                if (!p.hasPermission("GFly.FlySpeed") && !p.hasPermission("GFly.FlySpeedOther") && !p.hasPermission("GFly.*")) {
                    p.sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, Messages.getString("Messages.command-permission-error").replace("[P]", Prefix)));
                } else if (a.length == 0) {
                    // Reports the speed stored in FlyManagement, not the player's live value.
                    p.sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, Messages.getString("Messages.command-gflyspeed").replace("[P]", Prefix).replace("%Speed%", "" + FlyManagement.getFlySpeed(p))));
                } else if (a.length == 1) {
                    try {
                        float f = Float.parseFloat(a[0]);

                        // Bukkit's setFlySpeed accepts only -1 to 1, so out-of-range values reuse
                        // the parse-error path: 1.5 gives the same speed error as abc.
                        if (f < -1 || f > 1) {
                            throw new NumberFormatException();
                        }

                        // Live and stored speed are set together so the listeners reapply this
                        // value later.
                        p.setFlySpeed(f);
                        FlyManagement.setFlySpeed(p, f);
                        p.sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, Messages.getString("Messages.command-gflyspeed-change").replace("[P]", Prefix).replace("%Speed%", "" + f)));
                    } catch (NumberFormatException e) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, Messages.getString("Messages.command-gflyspeed-speed-error").replace("[P]", Prefix).replace("%Speed%", a[0])));
                    }
                } else {
                    // With two or more arguments a[0] is the speed and a[1] the target, e.g.
                    // gflyspeed 0.2 Alex.
                    if (p.hasPermission("GFly.FlySpeedOther") || p.hasPermission("GFly.*")) {
                        Player t = Bukkit.getPlayer(a[1]);
                        if (t != null) {
                            try {
                                float f = Float.parseFloat(a[0]);

                                if (f < -1 || f > 1) {
                                    throw new NumberFormatException();
                                }

                                t.setFlySpeed(f);
                                FlyManagement.setFlySpeed(t, f);
                                p.sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, Messages.getString("Messages.command-gflyspeed-change-other").replace("[P]", Prefix).replace("%Speed%", "" + f).replace("%Player%", t.getName())));
                            } catch (NumberFormatException e) {
                                p.sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, Messages.getString("Messages.command-gflyspeed-speed-error").replace("[P]", Prefix).replace("%Speed%", a[0])));
                            }
                        } else {
                            p.sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, Messages.getString("Messages.command-gflyspeed-online-error").replace("[P]", Prefix).replace("%Player%", a[1])));
                        }
                    } else {
                        // Without the other-player permission the name is dropped and the command
                        // reruns with just the speed, changing the sender's own speed.
                        p.performCommand(c.getName() + " " + a[0]);
                    }
                }
            } else {
                s.sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, Messages.getString("Messages.command-consol-error").replace("[P]", Prefix)));
            }
            return true;
        }
        if (c.getName().equalsIgnoreCase("gflyreload")) {
            // Built before reload(), so the confirmation uses the language and prefix loaded
            // before the reload.
            String r = Messages.getString("Messages.command-config-reload").replace("[P]", Prefix);
            if (s instanceof Player) {
                Player p = (Player) s;
                if (p.hasPermission("GFly.GFlyReload") || p.hasPermission("GFly.*")) {
                    reload();
                    p.sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, r));
                } else {
                    p.sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, Messages.getString("Messages.command-permission-error").replace("[P]", Prefix)));
                }
            } else {
                // The console reloads without a permission check.
                reload();
                s.sendMessage(ChatColor.translateAlternateColorCodes(Values.ColorChar, r));
            }
            return true;
        }
        return false;
    }
}
