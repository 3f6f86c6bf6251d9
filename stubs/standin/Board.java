// Stand-in of a Paper server's scoreboard (not Paper's code): keeps what the plug-in sets, so
// the "board" console line can print it. See README.
package standin;

import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Holds teams and objectives by name in insertion order, which print follows.
 */
final class Board implements Scoreboard {
    private final Map<String, BoardTeam> teams = new LinkedHashMap<>();
    private final Map<String, BoardObjective> objectives = new LinkedHashMap<>();

    /**
     * The criteria argument is ignored in this stub, unlike Paper, which keeps it on the
     * objective.
     */
    @Override
    public Objective registerNewObjective(String name, String criteria, Component displayName) {
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        }
        BoardObjective objective = new BoardObjective(name, displayName);
        objectives.put(name, objective);
        return objective;
    }

    @Override
    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    @Override
    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        }
        BoardTeam team = new BoardTeam(name);
        teams.put(name, team);
        return team;
    }

    @Override
    public Team getTeam(String teamName) {
        return teams.get(teamName);
    }

    /** One line a team (entries, prefix, colour, suffix), then each shown objective and its scores. */
    void print(String viewer, PrintStream out, LegacyComponentSerializer legacy) {
        for (BoardTeam team : teams.values()) {
            out.println("[board " + viewer + "] team " + String.join(",", team.entries)
                    + " prefix '" + legacy.serialize(team.prefix) + "' color " + team.color
                    + " suffix '" + legacy.serialize(team.suffix) + "'");
        }
        for (BoardObjective objective : objectives.values()) {
            if (objective.slot != null) {
                out.println("[board " + viewer + "] " + objective.slot.name().toLowerCase() + " '"
                        + legacy.serialize(objective.title) + "' " + objective.scores);
            }
        }
    }

    private final class BoardTeam implements Team {
        private final String name;
        private final Set<String> entries = new LinkedHashSet<>();
        private Component prefix = Component.empty();
        private Component suffix = Component.empty();
        private NamedTextColor color;

        BoardTeam(String name) {
            this.name = name;
        }

        @Override
        public void prefix(Component prefix) {
            this.prefix = prefix;
        }

        @Override
        public void suffix(Component suffix) {
            this.suffix = suffix;
        }

        @Override
        public void color(NamedTextColor color) {
            this.color = color;
        }

        @Override
        public void addEntry(String entry) {
            // An entry stays in any other team here, unlike Paper, which moves it out of its old
            // team on the scoreboard.
            entries.add(entry);
        }

        @Override
        public boolean hasEntry(String entry) {
            return entries.contains(entry);
        }

        @Override
        public void unregister() {
            teams.remove(name);
        }
    }

    private final class BoardObjective implements Objective {
        private final String name;
        private final Map<String, Integer> scores = new LinkedHashMap<>();
        private Component title;
        private DisplaySlot slot;

        BoardObjective(String name, Component title) {
            this.name = name;
            this.title = title;
        }

        @Override
        public void displayName(Component displayName) {
            title = displayName;
        }

        @Override
        public void setDisplaySlot(DisplaySlot slot) {
            // An objective already in this slot keeps it here, unlike Paper, where a slot shows
            // only one objective.
            this.slot = slot;
        }

        @Override
        public Score getScore(String entry) {
            return score -> scores.put(entry, score);
        }

        @Override
        public void unregister() {
            objectives.remove(name);
        }
    }
}
