/*
 * Plugin entry point that wires up listeners and commands, replaces an outdated config file, and
 * tells server staff when a newer plugin version is published. onEnable sets the static instance
 * first, because every static helper here and in the command classes reaches the plugin through
 * getPlugin. Update checks read the first token served at update-check-url and compare it with the
 * running version. checkUpdate runs once at enable, then on a repeating timer, and again whenever
 * an op or admin joins. Staff get a clickable message that runs /bpvpupdate; other players see it
 * only when no staff are online and players-update is true.
 */
package me.solsalin.betterpvp;

import com.jeff_media.morepersistentdatatypes.DataType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.module.ModuleDescriptor;
import java.net.URL;
import java.util.Scanner;

import me.solsalin.betterpvp.commands.Betterpvp;
import me.solsalin.betterpvp.commands.bpvpupdate;
import me.solsalin.betterpvp.compilations.BetterPvP;
import me.solsalin.betterpvp.events.Hit;
import me.solsalin.betterpvp.events.Kill;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class BetterPVP extends JavaPlugin implements Listener {

    /**
     * Assigned in onEnable, so getPlugin returns null before the plugin is enabled.
     */
    private static BetterPVP plugin;

    /**
     * Opens update-check-url, takes the first whitespace-delimited token, and compares it with the
     * installed version by module-version ordering, where numeric parts compare as numbers:
     * installed "1.2" and remote "1.10" gives true. An empty response or an IOException gives
     * false.
     */
    public static boolean hasUpdate() {
        boolean hasUpdate = false;
        try (InputStream inputStream = new URL(getPlugin().getConfig().getString("update-check-url")).openStream(); Scanner scanner = new Scanner(inputStream)) {
            if (scanner.hasNext()) {
                hasUpdate = ModuleDescriptor.Version.parse(getPlugin().getDescription().getVersion()).compareTo(ModuleDescriptor.Version.parse(scanner.next())) < 0;
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
            hasUpdate = false;
        }
        return hasUpdate;
    }
    /**
     * Makes its own network request, separate from hasUpdate's, and falls back to the installed
     * version if the response is empty or the read fails.
     */
    public static String getVersion() {
        String newVersion = getPlugin().getDescription().getVersion();
        try (InputStream inputStream = new URL(getPlugin().getConfig().getString("update-check-url")).openStream(); Scanner scanner = new Scanner(inputStream)) {
            if (scanner.hasNext()) {
                 newVersion = scanner.next();
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        return newVersion;
    }

    /**
     * Every online op or holder of betterpvp.admin gets the message; the broadcast to everyone
     * happens only if none of them was online and players-update is enabled.
     */
    public static void checkUpdate() {
        boolean noAdminOnline = true;
        plugin.getLogger().info("Checking for Updates...");
        if(hasUpdate()) {
            plugin.getLogger().info("Update found use command /bpvpupdate or wait for admin or op to update");
            for(Player player : Bukkit.getOnlinePlayers()) {
                if(player.isOp() || player.hasPermission("betterpvp.admin")) {
                    TextComponent message = new TextComponent( ChatColor.translateAlternateColorCodes('&', "&6[&cBetter&4PVP&6] &bThere is an new update to download! &eNow server is running &6"+getPlugin().getDescription().getVersion()+" &ebut latest version is &6"+getVersion()+"&e. To download and restart the server click this ") );
                    TextComponent message2 = new TextComponent(ChatColor.translateAlternateColorCodes('&', "&2[&aUPDATE&2]"));
                    message2.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/bpvpupdate"));
                    message2.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.GREEN+ "Click it here!").create()));
                    // The [UPDATE] tag is attached as an extra component, so only that tag carries
                    // the click command and the hover text.
                    message.addExtra(message2);
                    player.spigot().sendMessage(message);
                    noAdminOnline = false;
                }
            }
            if(noAdminOnline && getPlugin().getConfig().getBoolean("players-update")) {
                TextComponent message = new TextComponent( ChatColor.translateAlternateColorCodes('&', "&6[&cBetter&4PVP&6] &bThere is an new update to download! &eNow server is running &6"+getPlugin().getDescription().getVersion()+" &ebut latest version is &6"+getVersion()+"&e. To download and restart the server click this ") );
                TextComponent message2 = new TextComponent(ChatColor.translateAlternateColorCodes('&', "&2[&aUPDATE&2]"));
                message2.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/bpvpupdate"));
                message2.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.GREEN+ "Click it here!").create()));
                message.addExtra(message2);
                Bukkit.spigot().broadcast(message);
            }
        } else {

            plugin.getLogger().info("Server is using the latest version of plugin");
        }
    }

    public static BetterPVP getPlugin() {
        return plugin;
    }

    /**
     * The text is prefixed with "&e" (yellow) and, when prefix is true, with the coloured plugin
     * tag, and then '&' codes are translated. For example, format("Hi", false) translates "&eHi"
     * into yellow "Hi".
     */
    public static String format(String message, boolean prefix){
        if(prefix) {
            return org.bukkit.ChatColor.translateAlternateColorCodes('&', "&6[&cBetter&4PVP&6] &e"+message);
        } else {
            return org.bukkit.ChatColor.translateAlternateColorCodes('&', "&e"+message);
        }
    }
    @Override
    public void onEnable() {
        // Must run before anything else here, since the listeners, commands and scheduled tasks
        // call getPlugin.
        plugin = this;
        FileConfiguration config = getPlugin().getConfig();
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getPluginManager().registerEvents(new Hit(), this);
        getServer().getPluginManager().registerEvents(new Kill(), this);
        getCommand("betterpvp").setExecutor(new Betterpvp());
        getCommand("bpvpupdate").setExecutor(new bpvpupdate());
        getCommand("betterpvp").setTabCompleter(new BetterPvP());
        // Writes the bundled config.yml only when no file exists yet.
        this.saveDefaultConfig();
        // Compares the config-version key with the plugin's declared version; any difference
        // triggers the rename and reload below.
        if(!config.getString("config-version").equals(getPlugin().getDescription().getVersion())) {
            for(Player player : Bukkit.getOnlinePlayers()) {
                if(player.isOp()) {
                    player.sendMessage(format("&cWarning! &ethe config is old plugin will perform a rename for old config and reload to new in &a5 seconds!", true));
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            player.sendMessage(format("Plugin get reloaded to new version!", true));
                        }
                    }.runTaskLaterAsynchronously(getPlugin(), 100);
                }
            }

            // Keep the outdated config under a new name and load the default one
            new BukkitRunnable() {
                @Override
                public void run() {
                    File f = new File("plugins/BetterPVP/config.yml");
                    // The suffix is Math.floor(random * 91) + 10, a double from 10.0 to 100.0, so
                    // the file gets a name like config-old-57.0.yml.
                    f.renameTo(new File("plugins/BetterPVP/config-old-"+(Math.floor(Math.random()*91)+10)+".yml"));
                    // With the old file moved away, saveDefaultConfig writes a fresh default, and
                    // reloadConfig then loads that file from disk.
                    BetterPVP.this.saveDefaultConfig();
                    getPlugin().reloadConfig();
                }
            }.runTaskLaterAsynchronously(getPlugin(), 100);
            getServer().getConsoleSender().sendMessage(format("&cWarning! &ethe config is old plugin will perform a rename for old config and reload to new in &a3 seconds!", false));
        }
        checkUpdate();
        new BukkitRunnable() {
            @Override
            public void run() {
                checkUpdate();
            }
        }.runTaskTimerAsynchronously(getPlugin(), 6000, 6000);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        // Seeds the "hits" entry with an empty string; the data command treats an empty string as
        // "not hit yet".
        if(!p.getPersistentDataContainer().has(new NamespacedKey(getPlugin(), "hits"), DataType.STRING)) {
            p.getPersistentDataContainer().set(new NamespacedKey(getPlugin(), "hits"), DataType.STRING, "");
        }
        if(p.isOp() || p.hasPermission("betterpvp.admin")) {
            checkUpdate();
        }
    }


}
