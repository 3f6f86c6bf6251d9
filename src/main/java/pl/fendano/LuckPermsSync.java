package pl.fendano;

import java.util.UUID;

import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedMetaData;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Reads players' prefixes and suffixes from LuckPerms. Only isInstalled may be called when
 * LuckPerms is missing.
 */
public final class LuckPermsSync {

    private LuckPermsSync() {
    }

    public static boolean isInstalled() {
        return Bukkit.getPluginManager().getPlugin("LuckPerms") != null;
    }

    /** The player's LuckPerms meta prefix, or null when they have none. */
    public static String getPrefix(Player player) {
        return metaData(player).getPrefix();
    }

    /** The player's LuckPerms meta suffix, or null when they have none. */
    public static String getSuffix(Player player) {
        return metaData(player).getSuffix();
    }

    /**
     * Stores each tag that LuckPerms has with the type "luckperms". A tag LuckPerms lacks leaves
     * the stored one alone, as the auto-sync timer does.
     */
    public static void syncPlayer(Player player, DataManager dataManager) {
        UUID uuid = player.getUniqueId();
        String prefix = getPrefix(player);
        String suffix = getSuffix(player);
        if (prefix != null) {
            dataManager.setPrefix(uuid, prefix);
            dataManager.setPrefixType(uuid, "luckperms");
        }
        if (suffix != null) {
            dataManager.setSuffix(uuid, suffix);
            dataManager.setSuffixType(uuid, "luckperms");
        }
    }

    private static CachedMetaData metaData(Player player) {
        return LuckPermsProvider.get().getPlayerAdapter(Player.class).getMetaData(player);
    }
}
