// Stand-in for Bukkit's EntityExplodeEvent: an entity explodes.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityExplodeEvent extends EntityEvent {

    public EntityExplodeEvent(Entity entity) {
        super(entity);
    }
}
