// Stand-in for MorePersistentDataTypes' DataType: the two types the plugin uses.
package com.jeff_media.morepersistentdatatypes;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;

public interface DataType {

    PersistentDataType<String, String> STRING = new PersistentDataType<>(value -> value, value -> value);

    // A player is kept by name and given back while online.
    PersistentDataType<String, Player> PLAYER = new PersistentDataType<>(Player::getName, Bukkit::getPlayer);
}
