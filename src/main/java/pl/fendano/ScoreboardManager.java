/*
 * Gives each online player a private scoreboard and mirrors everyone's nametag onto it. Every
 * board holds one team per player, whose prefix, suffix and color come from DataManager, plus an
 * optional below-name objective showing rounded health. Boards are kept in a map keyed by player
 * UUID. setupPlayer creates a player's board and registers teams in both directions, and
 * removePlayer drops the map entry and unregisters that player's team from the remaining boards.
 * Changes to a player's tags or health are pushed to all stored boards.
 */
package pl.fendano;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class ScoreboardManager {

    private final NametagsPlugin plugin;
    /**
     * One board per player UUID; only boards stored here receive team and health updates.
     */
    private final Map<UUID, Scoreboard> scoreboards = new HashMap<>();
    private static final String OBJECTIVE_NAME = "nt_lives";

    public ScoreboardManager(NametagsPlugin plugin) {
        this.plugin = plugin;
    }

    public void setupPlayer(Player player) {
        UUID uuid = player.getUniqueId();
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
        // Stored before updateSubtitle runs, because that method looks the board up in this map
        // and returns early if it is absent.
        scoreboards.put(uuid, scoreboard);
        player.setScoreboard(scoreboard);

        updateSubtitle(player);

        // Fills the new board with every online player, the newcomer included, and adds the
        // newcomer to each other player's board. An online player without a stored board is
        // skipped in the second half.
        for (Player online : Bukkit.getOnlinePlayers()) {
            updatePlayerTeamOnScoreboard(scoreboard, online);
            updatePlayerScoreOnScoreboard(scoreboard, online);

            if (!online.getUniqueId().equals(uuid)) {
                Scoreboard onlineBoard = scoreboards.get(online.getUniqueId());
                if (onlineBoard != null) {
                    updatePlayerTeamOnScoreboard(onlineBoard, player);
                    updatePlayerScoreOnScoreboard(onlineBoard, player);
                }
            }
        }
    }

    public void removePlayer(Player player) {
        UUID uuid = player.getUniqueId();
        // Removed before the loop so the departing player's own board is left untouched.
        scoreboards.remove(uuid);

        String teamName = getTeamName(player);

        for (Scoreboard board : scoreboards.values()) {
            Team team = board.getTeam(teamName);
            if (team != null) {
                team.unregister();
            }
        }
    }

    public void updateTags(Player target) {
        for (Scoreboard board : scoreboards.values()) {
            updatePlayerTeamOnScoreboard(board, target);
        }
    }

    public void updateSubtitle(Player target) {
        Scoreboard board = scoreboards.get(target.getUniqueId());
        if (board == null) {
            return;
        }

        // The subtitle setting belongs to the viewer: it decides whether this player's own board
        // shows health under other players' names.
        boolean enabled = plugin.getDataManager().isSubtitleEnabled(target.getUniqueId());
        if (!enabled) {
            Objective obj = board.getObjective(OBJECTIVE_NAME);
            if (obj != null) {
                obj.unregister();
            }
            return;
        }

        Component displayName = ColorUtil.parseColor("&cHP");
        Objective obj = board.getObjective(OBJECTIVE_NAME);
        if (obj == null) {
            obj = board.registerNewObjective(OBJECTIVE_NAME, "dummy", displayName);
            obj.setDisplaySlot(DisplaySlot.BELOW_NAME);
        } else {
            obj.displayName(displayName);
        }

        // Update score for everyone currently shown on board
        for (Player online : Bukkit.getOnlinePlayers()) {
            // Health is rounded to the nearest whole point; for example, 19.6 becomes 20 and 0.4
            // becomes 0.
            int health = (int) Math.round(online.getHealth());
            obj.getScore(online.getName()).setScore(health);
        }
    }

    public void updateHealth(Player target) {
        int health = (int) Math.round(target.getHealth());
        for (Scoreboard board : scoreboards.values()) {
            Objective obj = board.getObjective(OBJECTIVE_NAME);
            if (obj != null) {
                obj.getScore(target.getName()).setScore(health);
            }
        }
    }

    public void reloadAll() {
        for (Player online : Bukkit.getOnlinePlayers()) {
            updateTags(online);
            updateSubtitle(online);
            updateHealth(online);
        }
    }

    public void cleanupAll() {
        for (Player online : Bukkit.getOnlinePlayers()) {
            online.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
        }
        scoreboards.clear();
    }

    private void updatePlayerTeamOnScoreboard(Scoreboard board, Player player) {
        String teamName = getTeamName(player);
        Team team = board.getTeam(teamName);
        if (team == null) {
            team = board.registerNewTeam(teamName);
        }

        // Entries are player names rather than UUIDs, so the team matches the name the client
        // displays.
        if (!team.hasEntry(player.getName())) {
            team.addEntry(player.getName());
        }

        String prefixText = plugin.getDataManager().getPrefix(player.getUniqueId());
        String suffixText = plugin.getDataManager().getSuffix(player.getUniqueId());
        String nickColorText = plugin.getDataManager().getNickColor(player.getUniqueId());

        if (prefixText == null) prefixText = "";
        if (suffixText == null) suffixText = "";
        if (nickColorText == null) nickColorText = "";

        // Separate prefix and suffix from the name with a space if missing
        if (!prefixText.isEmpty() && !prefixText.endsWith(" ")) {
            prefixText += " ";
        }
        if (!suffixText.isEmpty() && !suffixText.startsWith(" ")) {
            suffixText = " " + suffixText;
        }

        if (!prefixText.isEmpty()) {
            team.prefix(ColorUtil.parseColor(prefixText));
        } else {
            team.prefix(Component.empty());
        }

        // A color that ColorUtil cannot map to a named color falls back to white.
        NamedTextColor namedColor = ColorUtil.parseNamedColor(nickColorText);
        if (namedColor != null) {
            team.color(namedColor);
        } else {
            team.color(NamedTextColor.WHITE);
        }

        if (!suffixText.isEmpty()) {
            team.suffix(ColorUtil.parseColor("§r" + suffixText));
        } else {
            team.suffix(Component.empty());
        }
    }

    private void updatePlayerScoreOnScoreboard(Scoreboard board, Player player) {
        Objective obj = board.getObjective(OBJECTIVE_NAME);
        if (obj != null) {
            int health = (int) Math.round(player.getHealth());
            obj.getScore(player.getName()).setScore(health);
        }
    }

    private String getTeamName(Player player) {
        // Strips hyphens and keeps the first 12 hex characters, giving 15-character names. For
        // example, UUID 123e4567-e89b-12d3-a456-426614174000 yields "nt_123e4567e89b". Two players
        // whose UUIDs share those 12 characters would share one team.
        String uuidStr = player.getUniqueId().toString().replace("-", "");
        return "nt_" + uuidStr.substring(0, 12);
    }
}
