/*
 * Persists per-player nametag settings and one global LuckPerms sync flag in data.yml inside the
 * plugin's data folder, using Bukkit's YAML configuration. Player values live under
 * "players.<uuid>.<key>". Each setter and reset changes the in-memory config and then writes the
 * whole file. Getters read only memory and supply defaults when a key is absent.
 */
package pl.fendano;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DataManager {

    private final NametagsPlugin plugin;
    /**
     * Resolved on the first reload and reused afterwards, so later reloads reread the same path.
     */
    private File dataFile;
    private FileConfiguration dataConfig;

    public DataManager(NametagsPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    /**
     * Replaces the in-memory config with a fresh read of the file, discarding unsaved changes. A
     * missing file yields an empty config, so every getter falls back to its default.
     */
    public void reload() {
        if (dataFile == null) {
            dataFile = new File(plugin.getDataFolder(), "data.yml");
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }

    /**
     * A failed write is logged at SEVERE and swallowed, so callers carry on with the change held
     * only in memory.
     */
    public void save() {
        if (dataConfig == null || dataFile == null) {
            return;
        }
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save data to " + dataFile, e);
        }
    }

    public FileConfiguration getConfig() {
        if (dataConfig == null) {
            reload();
        }
        return dataConfig;
    }

    public String getPrefix(UUID uuid) {
        return getConfig().getString("players." + uuid + ".prefix");
    }

    public void setPrefix(UUID uuid, String prefix) {
        getConfig().set("players." + uuid + ".prefix", prefix);
        save();
    }

    /**
     * Clears the type together with the text, so getPrefixType reports "plain" again afterwards.
     */
    public void resetPrefix(UUID uuid) {
        getConfig().set("players." + uuid + ".prefix", null);
        getConfig().set("players." + uuid + ".prefixType", null);
        save();
    }

    public String getPrefixType(UUID uuid) {
        // An absent type defaults to "plain". The autosync task compares this value against
        // "luckperms" to decide whether to overwrite the prefix.
        return getConfig().getString("players." + uuid + ".prefixType", "plain");
    }

    public void setPrefixType(UUID uuid, String type) {
        getConfig().set("players." + uuid + ".prefixType", type);
        save();
    }

    public String getSuffix(UUID uuid) {
        return getConfig().getString("players." + uuid + ".suffix");
    }

    public void setSuffix(UUID uuid, String suffix) {
        getConfig().set("players." + uuid + ".suffix", suffix);
        save();
    }

    public void resetSuffix(UUID uuid) {
        getConfig().set("players." + uuid + ".suffix", null);
        getConfig().set("players." + uuid + ".suffixType", null);
        save();
    }

    public String getSuffixType(UUID uuid) {
        return getConfig().getString("players." + uuid + ".suffixType", "plain");
    }

    public void setSuffixType(UUID uuid, String type) {
        getConfig().set("players." + uuid + ".suffixType", type);
        save();
    }

    /**
     * Defaults to true, so players with no stored entry see the health line below names.
     */
    public boolean isSubtitleEnabled(UUID uuid) {
        return getConfig().getBoolean("players." + uuid + ".subtitleEnabled", true);
    }

    public void setSubtitleEnabled(UUID uuid, boolean enabled) {
        getConfig().set("players." + uuid + ".subtitleEnabled", enabled);
        save();
    }

    public String getNickColor(UUID uuid) {
        // Returns an empty string rather than null when unset. ScoreboardManager turns any color
        // that ColorUtil cannot map to a named color into white.
        return getConfig().getString("players." + uuid + ".nickcolor", "");
    }

    public void setNickColor(UUID uuid, String color) {
        getConfig().set("players." + uuid + ".nickcolor", color);
        save();
    }

    public void resetNickColor(UUID uuid) {
        getConfig().set("players." + uuid + ".nickcolor", null);
        save();
    }

    public boolean isLuckPermsAutosync() {
        return getConfig().getBoolean("luckperms-autosync", false);
    }

    public void setLuckPermsAutosync(boolean enabled) {
        getConfig().set("luckperms-autosync", enabled);
        save();
    }
}
