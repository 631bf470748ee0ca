// Stand-in for the Bukkit server and its API: a YAML document, with dotted paths reaching into
// nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {
    Map<String, Object> root = new LinkedHashMap<>();
    final Map<String, Object> defaults = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions(this);

    /**
     * Looks only in the document: unlike Bukkit, no getter here falls back to values given through
     * addDefault.
     */
    private Object get(String path) {
        Object o = root;
        for (String k : path.split("\\.")) {
            o = o instanceof Map ? ((Map<?, ?>) o).get(k) : null;
        }
        return o;
    }

    /**
     * Null removes the value.
     */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] k = path.split("\\.");
        Map<String, Object> m = root;
        for (int i = 0; i < k.length - 1; i++) {
            Object o = m.get(k[i]);
            if (!(o instanceof Map)) {
                if (value == null) {
                    return;
                }
                m.put(k[i], o = new LinkedHashMap<String, Object>());
            }
            m = (Map<String, Object>) o;
        }
        if (value == null) {
            m.remove(k[k.length - 1]);
        } else {
            m.put(k[k.length - 1], value);
        }
    }

    public boolean isSet(String path) {
        return get(path) != null;
    }

    /**
     * Any value that is set, as text.
     */
    public String getString(String path) {
        Object o = get(path);
        return o == null ? null : o.toString();
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        Object o = get(path);
        return o instanceof Boolean ? (Boolean) o : def;
    }

    public double getDouble(String path) {
        Object o = get(path);
        return o instanceof Number ? ((Number) o).doubleValue() : 0;
    }

    public List<String> getStringList(String path) {
        List<String> l = new ArrayList<>();
        Object o = get(path);
        if (o instanceof List) {
            for (Object e : (List<?>) o) {
                l.add(String.valueOf(e));
            }
        }
        return l;
    }

    /**
     * Getters never read this map; only copyDefaults(true) moves its values into the document.
     */
    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    /**
     * Writes the header as comment lines, then the document. Missing folders are made.
     */
    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String h = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n";
        Files.write(file.toPath(), (h + new Yaml(o).dump(root)).getBytes(StandardCharsets.UTF_8));
    }
}
