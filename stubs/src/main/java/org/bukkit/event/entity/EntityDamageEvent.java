// Stand-in for Bukkit's EntityDamageEvent: an entity takes damage (no armour, so all of it).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageEvent extends EntityEvent {

    public enum DamageCause {
        ENTITY_ATTACK, PROJECTILE, ENTITY_EXPLOSION
    }

    private final DamageCause cause;
    private final double damage;

    public EntityDamageEvent(Entity entity, DamageCause cause, double damage) {
        super(entity);
        this.cause = cause;
        this.damage = damage;
    }

    public DamageCause getCause() {
        return cause;
    }

    public double getDamage() {
        return damage;
    }

    public double getFinalDamage() {
        return damage;
    }
}
