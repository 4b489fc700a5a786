// Stand-in for Bukkit's ProjectileHitEvent: a projectile hits an entity.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;

/**
 * A projectile hitting an entity; unlike Bukkit's, this stub keeps no hit block.
 */
public class ProjectileHitEvent extends EntityEvent {

    private final Entity hitEntity;

    public ProjectileHitEvent(Projectile projectile, Entity hitEntity) {
        super(projectile);
        this.hitEntity = hitEntity;
    }

    @Override
    public Projectile getEntity() {
        return (Projectile) super.getEntity();
    }

    public Entity getHitEntity() {
        return hitEntity;
    }
}
