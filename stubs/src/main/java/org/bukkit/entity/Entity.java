// Stand-in for Bukkit's Entity: a named entity with its persistent data and its last damage.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.persistence.PersistentDataContainer;

public class Entity {

    private final String name;
    private final EntityType type;
    private final PersistentDataContainer persistentData = new PersistentDataContainer();
    private EntityDamageEvent lastDamageCause;

    public Entity(String name, EntityType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public EntityType getType() {
        return type;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return persistentData;
    }

    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    public void setLastDamageCause(EntityDamageEvent event) {
        lastDamageCause = event;
    }

    // Everything stands in one place, so every other entity is nearby.
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>(Bukkit.getServer().getEntities());
        nearby.remove(this);
        return nearby;
    }
}
