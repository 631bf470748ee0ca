// Stand-in for the Bukkit server and its API: the base of a plugin's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private final PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
    private FileConfiguration config;
    private boolean enabled;

    public File getDataFolder() {
        return new File("plugins", description.getName());
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Logger getLogger() {
        return Logger.getLogger(description.getName());
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The server turns the plugin on and off with this.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            onEnable();
        } else {
            onDisable();
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender s, Command c, String label, String[] a) {
        return false;
    }

    public List<String> onTabComplete(CommandSender s, Command c, String label, String[] a) {
        return null;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /**
     * Reads only the file in the data folder; Bukkit's reloadConfig also sets the jar's config.yml
     * as defaults.
     */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
    }

    /**
     * Copies a file of the plugin's jar into its data folder. An existing file stays unless
     * replace is set.
     */
    public void saveResource(String path, boolean replace) {
        File f = new File(getDataFolder(), path);
        // Returns without a word here, while Bukkit logs a warning that the file already exists.
        if (f.exists() && !replace) {
            return;
        }
        f.getParentFile().mkdirs();
        // A missing resource gives a null stream, so Files.copy throws NullPointerException here;
        // Bukkit throws IllegalArgumentException.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
