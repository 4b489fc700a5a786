// Stand-in for Bukkit's EntityType: the kinds of entity the plugin and the console use.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ARROW, SNOWBALL, ENDER_CRYSTAL, CREEPER, MINECART_TNT
}
