// Stand-in for Bukkit's Projectile: an entity fired by another.
package org.bukkit.entity;

public class Projectile extends Entity {

    private final Entity shooter;

    public Projectile(EntityType type, Entity shooter) {
        super(type.name(), type);
        this.shooter = shooter;
    }

    public Entity getShooter() {
        return shooter;
    }
}
