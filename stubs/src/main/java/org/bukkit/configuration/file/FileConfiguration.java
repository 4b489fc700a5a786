// Stand-in for Bukkit's FileConfiguration: YAML settings read by dotted path.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<String, Object> values = new HashMap<>();

    // Values read later replace those read before.
    public void load(InputStream yaml) {
        read("", new Yaml().load(yaml));
    }

    private void read(String prefix, Map<?, ?> section) {
        section.forEach((key, value) -> {
            if (value instanceof Map<?, ?> inner) {
                read(prefix + key + ".", inner);
            } else {
                values.put(prefix + key, value);
            }
        });
    }

    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }

    /**
     * A missing path gives false here, with no fallback to defaults as Bukkit's getBoolean has.
     */
    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(values.get(path));
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }
}
