// Stand-in of Paper's API: only the members this plug-in calls; see README.
package org.bukkit.entity;

import org.bukkit.scoreboard.Scoreboard;

public interface Player extends Entity {
    double getHealth();

    void setScoreboard(Scoreboard scoreboard);
}
