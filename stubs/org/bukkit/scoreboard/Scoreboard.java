// Stand-in of Paper's API: only the members this plug-in calls; see README.
package org.bukkit.scoreboard;

import net.kyori.adventure.text.Component;

public interface Scoreboard {
    Objective registerNewObjective(String name, String criteria, Component displayName);

    Objective getObjective(String name);

    Team registerNewTeam(String name);

    Team getTeam(String teamName);
}
