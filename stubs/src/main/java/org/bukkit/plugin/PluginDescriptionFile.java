// Stand-in for Bukkit's PluginDescriptionFile: the plugin.yml in a plugin's jar.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream in) {
        yaml = new Yaml().load(in);
    }

    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    /**
     * Gives the string "null" when api-version is absent, where Bukkit gives null.
     */
    public String getAPIVersion() {
        return String.valueOf(yaml.get("api-version"));
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getCommands() {
        return (Map<String, Object>) yaml.getOrDefault("commands", Map.of());
    }
}
