// Stand-in for the Bukkit server and its API: loads the plugin and runs console lines and tasks
// in turn on one main thread.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Server implements BukkitScheduler {
    final CommandSender console;
    private final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor();
    private final AtomicInteger taskIds = new AtomicInteger();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Map<String, Set<String>> permissions = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final JavaPlugin plugin;

    /**
     * Starts in the working directory: loads the plugin from plugins/*.jar, or from the class
     * path where there is none, and enables it. Messages are printed to out.
     */
    public Server(PrintStream out) throws Exception {
        console = out::println;
        Bukkit.server = this;
        ClassLoader cl = getClass().getClassLoader();
        File[] jars = new File("plugins").listFiles((d, n) -> n.endsWith(".jar"));
        if (jars != null && jars.length > 0) {
            URL[] urls = new URL[jars.length];
            for (int i = 0; i < jars.length; i++) {
                urls[i] = jars[i].toURI().toURL();
            }
            cl = new URLClassLoader(urls, cl);
        }
        PluginDescriptionFile d = new PluginDescriptionFile(cl.getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) cl.loadClass(d.getMain()).getDeclaredConstructor().newInstance();
        for (String c : d.getCommands().keySet()) {
            commands.put(c.toLowerCase(), new Command(c));
        }
        main.submit(() -> plugin.setEnabled(true)).get();
    }

    public static void main(String[] args) throws Exception {
        Server s = new Server(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        while (!s.main.isShutdown()) {
            String l = in.readLine();
            try {
                s.line(l == null ? "stop" : l);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.exit(0);
    }

    /**
     * Handles one console line on the main thread, as main does, and returns when it is done.
     */
    public void line(String l) throws Exception {
        main.submit(() -> {
            handle(l);
            return null;
        }).get();
    }

    private void handle(String l) {
        String[] w = l.split(" ", 3);
        switch (w[0]) {
            case "join":
                Player p = new Player(w[1], permissions.computeIfAbsent(w[1].toLowerCase(), k -> new HashSet<>()));
                online.put(w[1].toLowerCase(), p);
                pluginManager.callEvent(new PlayerJoinEvent(p));
                break;
            case "quit":
                online.remove(w[1].toLowerCase());
                break;
            case "perm":
                permissions.computeIfAbsent(w[1].toLowerCase(), k -> new HashSet<>()).add(w[2].toLowerCase());
                break;
            case "gamemode":
                getPlayer(w[2]).setGameMode(GameMode.valueOf(w[1].toUpperCase()));
                break;
            case "chat":
                getPlayer(w[1]).performCommand(w[2].substring(1));
                break;
            case "tab":
                // A trailing space gives an empty last argument.
                String[] a = w[2].substring(1).split(" ", -1);
                console.sendMessage("[" + w[1] + "] Tab: " + plugin.onTabComplete(getPlayer(w[1]), commands.get(a[0].toLowerCase()), a[0], Arrays.copyOfRange(a, 1, a.length)));
                break;
            case "player":
                p = getPlayer(w[1]);
                console.sendMessage(p.getName() + ": " + p.getGameMode() + ", allowFlight " + p.getAllowFlight() + ", flying " + p.isFlying() + ", fly speed " + p.getFlySpeed());
                break;
            case "stop":
                plugin.setEnabled(false);
                main.shutdown();
                break;
            default:
                dispatchCommand(console, l);
        }
    }

    public boolean dispatchCommand(CommandSender s, String line) {
        String[] a = line.split(" ");
        Command c = commands.get(a[0].toLowerCase());
        if (c == null) {
            s.sendMessage("Unknown command");
            return false;
        }
        return plugin.onCommand(s, c, a[0], Arrays.copyOfRange(a, 1, a.length));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * The server object itself is the scheduler here; in Bukkit the scheduler is a separate
     * object.
     */
    public BukkitScheduler getScheduler() {
        return this;
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    public Player getPlayer(String name) {
        // Only an exact name, ignoring case, matches here; Bukkit's getPlayer falls back to an
        // online player whose name starts with the given text.
        return online.get(name.toLowerCase());
    }

    /**
     * A tick is 50 ms.
     */
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long ticks) {
        main.schedule(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, ticks * 50, TimeUnit.MILLISECONDS);
        return taskIds.incrementAndGet();
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        scheduleSyncDelayedTask(plugin, task, 0);
        // The returned task has no id and no cancel method, unlike Bukkit's BukkitTask.
        return new BukkitTask() {
        };
    }
}
