// Stand-in of Paper's API: only the members this plug-in calls; see README.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityRegainHealthEvent extends EntityEvent {
    public EntityRegainHealthEvent(Entity what) {
        super(what);
    }
}
