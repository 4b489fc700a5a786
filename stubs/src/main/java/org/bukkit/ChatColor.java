// Stand-in for Bukkit's ChatColor: its colour code translation, handed on to bungeecord-chat's.
package org.bukkit;

public final class ChatColor {

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, text);
    }
}
