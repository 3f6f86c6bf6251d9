package pl.fendano;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * Builds a board for each player who joins, drops it on quit, and keeps the HP below names in step
 * with health changes.
 */
public class TagListener implements Listener {

    private final NametagsPlugin plugin;

    public TagListener(NametagsPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        plugin.getScoreboardManager().setupPlayer(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        plugin.getScoreboardManager().removePlayer(event.getPlayer());
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player player) {
            updateHealthLater(player);
        }
    }

    @EventHandler
    public void onRegainHealth(EntityRegainHealthEvent event) {
        if (event.getEntity() instanceof Player player) {
            updateHealthLater(player);
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        updateHealthLater(event.getPlayer());
    }

    private void updateHealthLater(Player player) {
        // Health changes only after these events fire, so it is read one tick later.
        Bukkit.getScheduler().runTaskLater(plugin, () -> plugin.getScoreboardManager().updateHealth(player), 1L);
    }
}
