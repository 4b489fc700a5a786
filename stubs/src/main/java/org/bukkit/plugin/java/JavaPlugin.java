// Stand-in for Bukkit's JavaPlugin, with the server's part of loading one from its jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

    private final Map<String, Command> commands = new HashMap<>();
    private PluginDescriptionFile description;
    private FileConfiguration config;

    // Creates the jar's main class from its plugin.yml, with its description and commands.
    public static JavaPlugin load(File jar) throws ReflectiveOperationException, IOException {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, JavaPlugin.class.getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        // Set only after the constructor returns, so a plugin's constructor that calls getName or
        // getDescription fails here, while Bukkit already has the description in place during
        // construction.
        plugin.description = description;
        description.getCommands().keySet().forEach(name -> plugin.commands.put(name, new Command()));
        return plugin;
    }

    public void onEnable() {
    }

    public String getName() {
        return description.getName();
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public Logger getLogger() {
        return Logger.getLogger(getName());
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    // The jar's config.yml gives the defaults; plugins/<name>/config.yml, when there, the values.
    public void reloadConfig() {
        FileConfiguration loaded = new FileConfiguration();
        try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            loaded.load(defaults);
            if (configFile().exists()) {
                try (InputStream saved = Files.newInputStream(configFile().toPath())) {
                    loaded.load(saved);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        config = loaded;
    }

    public void saveDefaultConfig() {
        if (configFile().exists()) {
            return;
        }
        configFile().getParentFile().mkdirs();
        try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(defaults, configFile().toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private File configFile() {
        return new File(new File("plugins", getName()), "config.yml");
    }
}
