/*
 * Bootstraps the nametag plugin. It creates the data folder, builds the data store before the
 * scoreboard manager that reads from it, registers the event listener and one shared command
 * handler, and starts a repeating LuckPerms sync. Players already online when the plugin enables
 * get boards immediately. Reload rereads data.yml, reapplies every online player's tags, subtitle
 * and health, and restarts the sync timer; disable cancels the timer and puts everyone back on the
 * main scoreboard.
 */
package pl.fendano;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class NametagsPlugin extends JavaPlugin {

    private DataManager dataManager;
    private ScoreboardManager scoreboardManager;
    private BukkitTask autoSyncTask;

    @Override
    public void onEnable() {
        if (!getDataFolder().exists()) {
            getDataFolder().mkdirs();
        }

        this.dataManager = new DataManager(this);
        this.scoreboardManager = new ScoreboardManager(this);

        getServer().getPluginManager().registerEvents(new TagListener(this), this);
        
        TagCommand tagCommand = new TagCommand(this);
        // getCommand returns null when a name is not declared in plugin.yml, so each command name
        // is wired only if it is present. Both names share the same handler instance.
        if (getCommand("nametag") != null) {
            getCommand("nametag").setExecutor(tagCommand);
            getCommand("nametag").setTabCompleter(tagCommand);
        }
        if (getCommand("nametags") != null) {
            getCommand("nametags").setExecutor(tagCommand);
            getCommand("nametags").setTabCompleter(tagCommand);
        }

        startAutoSyncTask();

        // Covers enabling while players are already connected, since no join event fires for them.
        for (Player online : Bukkit.getOnlinePlayers()) {
            scoreboardManager.setupPlayer(online);
        }

        getLogger().info("Nametags plugin has been enabled successfully!");
    }

    @Override
    public void onDisable() {
        if (autoSyncTask != null) {
            autoSyncTask.cancel();
        }
        if (scoreboardManager != null) {
            scoreboardManager.cleanupAll();
        }
        getLogger().info("Nametags plugin has been disabled.");
    }

    public void reloadPlugin() {
        dataManager.reload();
        scoreboardManager.reloadAll();
        // Cancelling first keeps a single timer running; the new one again waits 100 ticks before
        // its first pass.
        if (autoSyncTask != null) {
            autoSyncTask.cancel();
        }
        startAutoSyncTask();
    }

    private void startAutoSyncTask() {
        // Runs on the main server thread. A pass does nothing unless the stored flag is on and
        // LuckPerms is detected. Each online player's stored prefix or suffix is overwritten only
        // when LuckPerms returns a non-null value that differs from the stored text, or when the
        // stored type is not yet "luckperms". For example, a stored prefix "&a[VIP]" of type
        // "plain" with LuckPerms also returning "&a[VIP]" still triggers a write, so the type
        // becomes "luckperms".
        autoSyncTask = Bukkit.getScheduler().runTaskTimer(this, () -> {
            if (dataManager.isLuckPermsAutosync() && LuckPermsSync.isInstalled()) {
                boolean updatedAny = false;
                for (Player online : Bukkit.getOnlinePlayers()) {
                    String lpPrefix = LuckPermsSync.getPrefix(online);
                    String lpSuffix = LuckPermsSync.getSuffix(online);

                    boolean modified = false;

                    // Check Prefix
                    String currentPrefix = dataManager.getPrefix(online.getUniqueId());
                    String prefixType = dataManager.getPrefixType(online.getUniqueId());
                    if (lpPrefix != null && (!lpPrefix.equals(currentPrefix) || !"luckperms".equals(prefixType))) {
                        dataManager.setPrefix(online.getUniqueId(), lpPrefix);
                        dataManager.setPrefixType(online.getUniqueId(), "luckperms");
                        modified = true;
                    }

                    // Check Suffix
                    String currentSuffix = dataManager.getSuffix(online.getUniqueId());
                    String suffixType = dataManager.getSuffixType(online.getUniqueId());
                    if (lpSuffix != null && (!lpSuffix.equals(currentSuffix) || !"luckperms".equals(suffixType))) {
                        dataManager.setSuffix(online.getUniqueId(), lpSuffix);
                        dataManager.setSuffixType(online.getUniqueId(), "luckperms");
                        modified = true;
                    }

                    // Only changed players get their teams refreshed on every board, which avoids
                    // rebuilding all teams every five seconds.
                    if (modified) {
                        scoreboardManager.updateTags(online);
                        updatedAny = true;
                    }
                }
                if (updatedAny) {
                    dataManager.save();
                }
            }
        }, 100L, 100L); // 100 ticks = 5 seconds interval
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }
}
