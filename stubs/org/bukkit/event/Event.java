// Stand-in of Paper's API: only the members this plug-in calls; see README.
package org.bukkit.event;

public abstract class Event {
}
