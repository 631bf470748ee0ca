// Stand-in for the Bukkit server and its API: the header and defaults of a YamlConfiguration.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    private final FileConfiguration config;
    String header;

    YamlConfigurationOptions(FileConfiguration config) {
        this.config = config;
    }

    public YamlConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    /**
     * True copies the defaults that are not set into the document.
     */
    public YamlConfigurationOptions copyDefaults(boolean copy) {
        if (copy) {
            config.defaults.forEach((k, v) -> {
                if (!config.isSet(k)) {
                    config.set(k, v);
                }
            });
        }
        return this;
    }
}
