/*
 * Handles /bpvpupdate: when hasUpdate reports a newer version, it downloads the jar from
 * update-download-url into plugins/update, counts down and restarts the server. Players need op,
 * betterpvp.admin, or players-update set to true; console senders skip that check. The in-memory
 * "updating" config flag blocks a second download while one is in progress, and it is cleared only
 * when the download fails. Each hasUpdate and getVersion call makes its own network request.
 */
package me.solsalin.betterpvp.commands;

import static me.solsalin.betterpvp.BetterPVP.format;
import static me.solsalin.betterpvp.BetterPVP.getPlugin;
import static me.solsalin.betterpvp.BetterPVP.getVersion;
import static me.solsalin.betterpvp.BetterPVP.hasUpdate;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import me.solsalin.betterpvp.BetterPVP;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class bpvpupdate implements CommandExecutor {

    /**
     * Fetched on each use rather than kept in a field.
     */
    private FileConfiguration config() {
        return getPlugin().getConfig();
    }

    @Override
    public boolean onCommand(final CommandSender sender, final Command command, final String cmd, final String[] args) {
        if(sender instanceof Player) {
            final Player p = (Player)sender;
            // Players who pass none of these checks get no reply.
            if(p.isOp() || p.hasPermission("betterpvp.admin") || config().getBoolean("players-update")) {
                if(hasUpdate()) {
                    if (!config().getBoolean("updating")) {
                        // Set before the download starts, so a second invocation during the
                        // download sees true. It is only changed in memory and is not saved to the
                        // file here.
                        config().set("updating", true);
                        try {
                            final URL ipURL = new URL(config().getString("update-download-url"));
                            // The jar is named after the remote version; a remote "1.3" gives
                            // plugins/update/BetterPVP-1.3.jar.
                            final File opFile = new File("plugins/update/BetterPVP-" + getVersion() + ".jar");
                            // Commons IO creates any missing parent directories and overwrites an
                            // existing file at that path.
                            FileUtils.copyURLToFile(ipURL, opFile);
                            p.sendMessage(format("New version downloaded resetart in &65 seconds!", true));
                            // A one-element array lets the anonymous runnable change the counter.
                            // Each run, 20 ticks apart, broadcasts 4, 3, 2, 1, then 0, and the
                            // sixth run restarts the server, about 6 seconds after the download.
                            final int[] timer = {5};
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    if (timer[0] >= 1) {
                                        timer[0]--;
                                        Bukkit.broadcastMessage(format("Restart in &6" + timer[0], true));
                                    } else {
                                        Bukkit.spigot().restart();
                                    }
                                }
                            }.runTaskTimerAsynchronously(getPlugin(), 20, 20);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Clearing the flag lets a later invocation try the download again.
                            config().set("updating", false);
                            p.sendMessage(format("&cThe download failed!", true));
                        }
                    } else {
                        p.sendMessage(BetterPVP.format("Someone already turn on update", true));
                    }
                }
                else {
                    p.sendMessage(format("&cServer is using latest version of BetterPVP", true));
                }
            }
        } else {
            // Console and other non-player senders follow the same flow, but progress and errors
            // go to the plugin logger instead of chat.
            if(hasUpdate()) {
                if (!config().getBoolean("updating")) {
                    config().set("updating", true);
                    try {
                        final URL ipURL = new URL(config().getString("update-download-url"));
                        final File opFile = new File("plugins/update/BetterPVP-" + getVersion() + ".jar");
                        FileUtils.copyURLToFile(ipURL, opFile);
                        getPlugin().getLogger().info("New version downloaded resetart in 5 seconds!");
                        final int[] timer = {5};
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                if (timer[0] >= 1) {
                                    timer[0]--;
                                    getPlugin().getLogger().info("Restart in " + timer[0]);
                                } else {
                                    Bukkit.spigot().restart();
                                }
                            }
                        }.runTaskTimerAsynchronously(getPlugin(), 20, 20);
                    } catch (IOException e) {
                        e.printStackTrace();
                        config().set("updating", false);
                    }
                } else {
                    getPlugin().getLogger().warning("Someone already turn on update");
                }
            }
            else {
                getPlugin().getLogger().warning("Server is using latest version of BetterPVP");
            }
        }
        // Always true, so Bukkit never prints the usage text.
        return true;
    }
}
