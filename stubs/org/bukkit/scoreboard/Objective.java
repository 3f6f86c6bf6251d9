// Stand-in of Paper's API: only the members this plug-in calls; see README.
package org.bukkit.scoreboard;

import net.kyori.adventure.text.Component;

public interface Objective {
    void displayName(Component displayName);

    void setDisplaySlot(DisplaySlot slot);

    Score getScore(String entry);

    void unregister();
}
