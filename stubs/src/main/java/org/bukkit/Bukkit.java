// Stand-in for Bukkit's static access to the server: hands each call to the console server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }

    public static Server spigot() {
        return server;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return server.getOfflinePlayer(name);
    }

    public static void broadcastMessage(String message) {
        server.broadcastMessage(message);
    }
}
