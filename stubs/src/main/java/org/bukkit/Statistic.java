// Stand-in for Bukkit's Statistic: the statistics the plugin counts.
package org.bukkit;

public enum Statistic {
    PLAYER_KILLS
}
