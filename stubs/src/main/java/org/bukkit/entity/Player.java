// Stand-in for Bukkit's Player: op, permissions, statistics and killer; its messages are printed.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender, OfflinePlayer {

    private final Map<Statistic, Integer> statistics = new EnumMap<>(Statistic.class);
    private boolean op;
    private Set<String> permissions = Set.of();
    private Player killer;

    public Player(String name) {
        super(name, EntityType.PLAYER);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /**
     * Only the listed permissions count, so an op here holds none of the others, unlike Bukkit,
     * where ops also get every permission that defaults to op.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public void setPermissions(Set<String> permissions) {
        this.permissions = permissions;
    }

    @Override
    public boolean isOnline() {
        return Bukkit.getPlayer(getName()) == this;
    }

    @Override
    public int getStatistic(Statistic statistic) {
        return statistics.getOrDefault(statistic, 0);
    }

    @Override
    public void setStatistic(Statistic statistic, int value) {
        statistics.put(statistic, value);
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    public double getLastDamage() {
        return getLastDamageCause() == null ? 0 : getLastDamageCause().getDamage();
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + getName() + "] " + message);
    }

    public void sendMessage(BaseComponent message) {
        sendMessage(message.toLegacyText());
    }

    public Player spigot() {
        return this;
    }
}
