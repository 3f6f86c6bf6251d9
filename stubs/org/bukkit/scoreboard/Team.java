// Stand-in of Paper's API: only the members this plug-in calls; see README.
package org.bukkit.scoreboard;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

public interface Team {
    void prefix(Component prefix);

    void suffix(Component suffix);

    void color(NamedTextColor color);

    void addEntry(String entry);

    boolean hasEntry(String entry);

    void unregister();
}
