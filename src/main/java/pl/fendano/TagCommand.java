/*
 * Handles two commands: "nametags", which only reloads the plugin, and any other command routed to
 * this executor, which edits one online player's prefix, suffix, nickname colour and subtitle
 * flag. onCommand checks permissions and then resolves the target player. It writes the change
 * through the plugin's data manager, asks the scoreboard manager to refresh that player's display,
 * and messages the sender and usually the target. onTabComplete follows the same argument layout,
 * offering player names, subcommands and values, which filterList narrows by a case-insensitive
 * prefix match.
 */
package pl.fendano;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * A single instance acts as both executor and tab completer. Its only state is the plugin
 * reference, and the data and scoreboard managers are fetched from it on every call rather than
 * cached.
 */
public class TagCommand implements CommandExecutor, TabCompleter {

    private final NametagsPlugin plugin;

    public TagCommand(@NotNull NametagsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(final @NotNull CommandSender sender, final @NotNull Command cmd, final @NotNull String label, final @NotNull String[] args) {
        // For "nametags", the admin permission is checked before anything else, so even the usage
        // line is hidden from senders without it. Any argument other than "reload" only prints
        // usage.
        if (cmd.getName().equalsIgnoreCase("nametags")) {
            if (!sender.hasPermission("nametags.admin")) {
                sender.sendMessage(ColorUtil.parseColor("&cNo permission."));
                return true;
            }
            // The length check must come first, because args[0] would throw on a bare "/nametags".
            if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
                plugin.reloadPlugin();
                sender.sendMessage(ColorUtil.parseColor("&a[Nametags] Plugin reloaded."));
                return true;
            }
            sender.sendMessage(ColorUtil.parseColor("&eUsage: /nametags reload"));
            return true;
        }

        // With no arguments, help is sent before any permission check, so every sender can see it.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        String firstArg = args[0].toLowerCase();

        // The global keywords are tested before any player lookup, so in the first argument they
        // take precedence over player names. They require only nametags.admin, not nametags.use.
        if (firstArg.equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("nametags.admin")) {
                sender.sendMessage(ColorUtil.parseColor("&cNo permission."));
                return true;
            }
            plugin.reloadPlugin();
            sender.sendMessage(ColorUtil.parseColor("&a[Nametags] Plugin reloaded."));
            return true;
        }

        // Toggles the stored flag, so each call inverts it: a stored false becomes true and the
        // sender sees "enabled".
        if (firstArg.equalsIgnoreCase("luckperms-autosync")) {
            if (!sender.hasPermission("nametags.admin")) {
                sender.sendMessage(ColorUtil.parseColor("&cNo permission."));
                return true;
            }
            // The install check comes before the flag is read or written, so the flag is left
            // untouched when LuckPerms is absent.
            if (!LuckPermsSync.isInstalled()) {
                sender.sendMessage(ColorUtil.parseColor("&cLuckPerms is not installed on this server."));
                return true;
            }
            boolean currentState = plugin.getDataManager().isLuckPermsAutosync();
            boolean newState = !currentState;
            plugin.getDataManager().setLuckPermsAutosync(newState);
            sender.sendMessage(ColorUtil.parseColor("&a[Nametags] LuckPerms auto-sync " + (newState ? "&eenabled" : "&cdisabled") + "&a."));
            return true;
        }

        // Every per-player action below needs nametags.use.
        if (!sender.hasPermission("nametags.use")) {
            sender.sendMessage(ColorUtil.parseColor("&cNo permission."));
            return true;
        }

        // At least a player name and a subcommand are needed; a lone player name falls back to
        // help.
        if (args.length < 2) {
            sendHelp(sender);
            return true;
        }

        // Bukkit.getPlayer resolves only players who are online, so offline players are reported
        // as not found.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(ColorUtil.parseColor("&cPlayer not found: " + args[0]));
            return true;
        }

        String subCommand = args[1].toLowerCase();
        UUID uuid = target.getUniqueId();

        // luckperms-sync takes no tag value, so it is handled before the three-argument check
        // below.
        if (subCommand.equalsIgnoreCase("luckperms-sync")) {
            if (!LuckPermsSync.isInstalled()) {
                sender.sendMessage(ColorUtil.parseColor("&cLuckPerms is not installed on this server."));
                return true;
            }
            // The display refresh is called only after the sync has written into the data manager.
            LuckPermsSync.syncPlayer(target, plugin.getDataManager());
            plugin.getScoreboardManager().updateTags(target);
            sender.sendMessage(ColorUtil.parseColor("&aSynchronized tags from LuckPerms for " + target.getName() + "."));
            target.sendMessage(ColorUtil.parseColor("&aYour nametag was synchronized with LuckPerms."));
            return true;
        }

        // Every remaining subcommand needs a value, either a tag, a colour, on/off, or "reset".
        if (args.length < 3) {
            sender.sendMessage(ColorUtil.parseColor("&cMissing tag value or 'reset' keyword."));
            return true;
        }

        // Joins every argument from the third onward with single spaces, and trim drops the
        // trailing one. For example, the arguments Steve, prefix, &c[VIP], Gold yield "&c[VIP]
        // Gold".
        StringBuilder tagBuilder = new StringBuilder();
        for (int i = 2; i < args.length; i++) {
            tagBuilder.append(args[i]).append(" ");
        }
        String tagValue = tagBuilder.toString().trim();
        // The whole joined value must equal "reset", ignoring case. So "reset now" is stored as a
        // literal tag, and a tag that reads exactly "reset" cannot be set.
        boolean isReset = tagValue.equalsIgnoreCase("reset");

        // subCommand was lowercased, so "PREFIX" and "Prefix" match these lowercase case labels.
        switch (subCommand) {
            // Plain prefix: the value and its type "plain" are written before the refresh, and
            // both sender and target are told.
            case "prefix":
                if (isReset) {
                    plugin.getDataManager().resetPrefix(uuid);
                    plugin.getScoreboardManager().updateTags(target);
                    sender.sendMessage(ColorUtil.parseColor("&aReset prefix for " + target.getName() + "."));
                    target.sendMessage(ColorUtil.parseColor("&eYour prefix has been reset."));
                } else {
                    // The type is stored next to the value. The plain, silent and rgb variants
                    // write the same prefix slot, so setting any one replaces whatever the others
                    // set.
                    plugin.getDataManager().setPrefix(uuid, tagValue);
                    plugin.getDataManager().setPrefixType(uuid, "plain");
                    plugin.getScoreboardManager().updateTags(target);
                    sender.sendMessage(ColorUtil.parseColor("&aSet prefix for " + target.getName() + " to: &r" + tagValue));
                    target.sendMessage(ColorUtil.parseColor("&aYour prefix was set to: &r" + tagValue));
                }
                break;

            case "suffix":
                if (isReset) {
                    plugin.getDataManager().resetSuffix(uuid);
                    plugin.getScoreboardManager().updateTags(target);
                    sender.sendMessage(ColorUtil.parseColor("&aReset suffix for " + target.getName() + "."));
                    target.sendMessage(ColorUtil.parseColor("&eYour suffix has been reset."));
                } else {
                    plugin.getDataManager().setSuffix(uuid, tagValue);
                    plugin.getDataManager().setSuffixType(uuid, "plain");
                    plugin.getScoreboardManager().updateTags(target);
                    sender.sendMessage(ColorUtil.parseColor("&aSet suffix for " + target.getName() + " to: &r" + tagValue));
                    target.sendMessage(ColorUtil.parseColor("&aYour suffix was set to: &r" + tagValue));
                }
                break;

            // Same storage as "prefix" but with type "silent", and unlike the plain and rgb
            // branches it sends nothing to the target.
            case "silentprefix":
                if (isReset) {
                    plugin.getDataManager().resetPrefix(uuid);
                    plugin.getScoreboardManager().updateTags(target);
                    sender.sendMessage(ColorUtil.parseColor("&aReset prefix silently for " + target.getName() + "."));
                } else {
                    plugin.getDataManager().setPrefix(uuid, tagValue);
                    plugin.getDataManager().setPrefixType(uuid, "silent");
                    plugin.getScoreboardManager().updateTags(target);
                    sender.sendMessage(ColorUtil.parseColor("&aSet prefix silently for " + target.getName() + " to: &r" + tagValue));
                }
                break;

            // Mirrors silentprefix for the suffix slot, using type "silent" and messaging only the
            // sender.
            case "silentsuffix":
                if (isReset) {
                    plugin.getDataManager().resetSuffix(uuid);
                    plugin.getScoreboardManager().updateTags(target);
                    sender.sendMessage(ColorUtil.parseColor("&aReset suffix silently for " + target.getName() + "."));
                } else {
                    plugin.getDataManager().setSuffix(uuid, tagValue);
                    plugin.getDataManager().setSuffixType(uuid, "silent");
                    plugin.getScoreboardManager().updateTags(target);
                    sender.sendMessage(ColorUtil.parseColor("&aSet suffix silently for " + target.getName() + " to: &r" + tagValue));
                }
                break;

            // Type "rgb" marks the value for gradient handling, according to the help text. Reset
            // clears the same prefix slot as the other prefix variants.
            case "rgbprefix":
                if (isReset) {
                    plugin.getDataManager().resetPrefix(uuid);
                    plugin.getScoreboardManager().updateTags(target);
                    sender.sendMessage(ColorUtil.parseColor("&aReset RGB prefix for " + target.getName() + "."));
                    target.sendMessage(ColorUtil.parseColor("&eYour prefix has been reset."));
                } else {
                    plugin.getDataManager().setPrefix(uuid, tagValue);
                    plugin.getDataManager().setPrefixType(uuid, "rgb");
                    plugin.getScoreboardManager().updateTags(target);
                    sender.sendMessage(ColorUtil.parseColor("&aSet RGB prefix for " + target.getName() + " to: &r" + tagValue));
                    target.sendMessage(ColorUtil.parseColor("&aYour prefix was set to: &r" + tagValue));
                }
                break;

            // Mirrors rgbprefix for the suffix slot.
            case "rgbsuffix":
                if (isReset) {
                    plugin.getDataManager().resetSuffix(uuid);
                    plugin.getScoreboardManager().updateTags(target);
                    sender.sendMessage(ColorUtil.parseColor("&aReset RGB suffix for " + target.getName() + "."));
                    target.sendMessage(ColorUtil.parseColor("&eYour suffix has been reset."));
                } else {
                    plugin.getDataManager().setSuffix(uuid, tagValue);
                    plugin.getDataManager().setSuffixType(uuid, "rgb");
                    plugin.getScoreboardManager().updateTags(target);
                    sender.sendMessage(ColorUtil.parseColor("&aSet RGB suffix for " + target.getName() + " to: &r" + tagValue));
                    target.sendMessage(ColorUtil.parseColor("&aYour suffix was set to: &r" + tagValue));
                }
                break;

            // Accepts only on or off, ignoring case; "reset" is not special here and falls into
            // the invalid-option message. This branch refreshes through updateSubtitle rather than
            // updateTags.
            case "subtitle":
                if (tagValue.equalsIgnoreCase("on")) {
                    plugin.getDataManager().setSubtitleEnabled(uuid, true);
                    plugin.getScoreboardManager().updateSubtitle(target);
                    sender.sendMessage(ColorUtil.parseColor("&aEnabled subtitle (HP) for " + target.getName() + "."));
                    target.sendMessage(ColorUtil.parseColor("&aYour subtitle (HP) has been enabled."));
                } else if (tagValue.equalsIgnoreCase("off")) {
                    plugin.getDataManager().setSubtitleEnabled(uuid, false);
                    plugin.getScoreboardManager().updateSubtitle(target);
                    sender.sendMessage(ColorUtil.parseColor("&cDisabled subtitle (HP) for " + target.getName() + "."));
                    target.sendMessage(ColorUtil.parseColor("&eYour subtitle (HP) has been disabled."));
                } else {
                    sender.sendMessage(ColorUtil.parseColor("&cInvalid option! Please use 'on' or 'off' (e.g., /nametag " + target.getName() + " subtitle on)."));
                }
                break;

            // Nickname colour: reset clears it, and otherwise the name must pass parseNamedColor
            // before anything is stored.
            case "nickcolor":
                if (isReset) {
                    plugin.getDataManager().resetNickColor(uuid);
                    plugin.getScoreboardManager().updateTags(target);
                    sender.sendMessage(ColorUtil.parseColor("&aReset nickcolor for " + target.getName() + "."));
                    target.sendMessage(ColorUtil.parseColor("&eYour nickname color has been reset."));
                } else {
                    NamedTextColor namedColor = ColorUtil.parseNamedColor(tagValue);
                    // When the colour is rejected the method returns immediately, so nothing is
                    // written and no refresh happens.
                    if (namedColor == null) {
                        sender.sendMessage(ColorUtil.parseColor("&cInvalid color! Please use a valid English color name (e.g., red, blue, green, aqua, gold, yellow, white, etc.)."));
                        return true;
                    }
                    // The stored name is lowercased while the messages echo the input as typed.
                    // For example, "Gold" is stored as "gold" but shown as "Gold".
                    plugin.getDataManager().setNickColor(uuid, tagValue.toLowerCase());
                    plugin.getScoreboardManager().updateTags(target);
                    sender.sendMessage(ColorUtil.parseColor("&aSet nickcolor for " + target.getName() + " to: &r" + tagValue));
                    target.sendMessage(ColorUtil.parseColor("&aYour nickname color was set to: &r" + tagValue));
                }
                break;

            // An unrecognised subcommand gets an error naming it, followed by the full help.
            default:
                sender.sendMessage(ColorUtil.parseColor("&cUnknown subcommand: " + subCommand));
                sendHelp(sender);
                break;
        }

        // Every path returns true, so Bukkit never prints the command's own usage text.
        return true;
    }

    /**
     * Lists every command form to the sender, without filtering by the sender's permissions.
     */
    private void sendHelp(final @NotNull CommandSender sender) {
        sender.sendMessage(ColorUtil.parseColor("&8&l=== &6&lNAMETAGS HELP &8&l==="));
        sender.sendMessage(ColorUtil.parseColor("&6/nametag <player> prefix <tag> &7- Set prefix"));
        sender.sendMessage(ColorUtil.parseColor("&6/nametag <player> suffix <tag> &7- Set suffix"));
        sender.sendMessage(ColorUtil.parseColor("&6/nametag <player> silentprefix <tag> &7- Set prefix silently"));
        sender.sendMessage(ColorUtil.parseColor("&6/nametag <player> silentsuffix <tag> &7- Set suffix silently"));
        sender.sendMessage(ColorUtil.parseColor("&6/nametag <player> rgbprefix <tag> &7- Set gradient prefix"));
        sender.sendMessage(ColorUtil.parseColor("&6/nametag <player> rgbsuffix <tag> &7- Set gradient suffix"));
        sender.sendMessage(ColorUtil.parseColor("&6/nametag <player> subtitle <on/off> &7- Toggle subtitle next to lives"));
        sender.sendMessage(ColorUtil.parseColor("&6/nametag <player> nickcolor <color> &7- Set nickname color"));
        sender.sendMessage(ColorUtil.parseColor("&6/nametag <player> <prefix/suffix/.../nickcolor> reset &7- Reset tag"));
        sender.sendMessage(ColorUtil.parseColor("&6/nametag <player> luckperms-sync &7- Sync tags from LuckPerms"));
        sender.sendMessage(ColorUtil.parseColor("&6/nametag luckperms-autosync &7- Toggle LuckPerms auto-sync"));
        sender.sendMessage(ColorUtil.parseColor("&6/nametag reload &7- Reload plugin config"));
        sender.sendMessage(ColorUtil.parseColor("&6/nametags reload &7- Reload plugin config"));
    }

    /**
     * args includes the word being typed, so a length of 1 means the first word is being
     * completed.
     */
    @Override
    public List<String> onTabComplete(final @NotNull CommandSender sender, final @NotNull Command cmd, final @NotNull String alias, final @NotNull String[] args) {
        List<String> list = new ArrayList<>();
        if (cmd.getName().equalsIgnoreCase("nametags")) {
            if (args.length == 1) {
                list.add("reload");
            }
            // The only suggestion for "nametags" is "reload" in the first position; later
            // positions get an empty filtered list.
            return filterList(list, args[args.length - 1]);
        }

        if (args.length == 1) {
            // Online player names are offered together with the two global keywords, mirroring
            // what onCommand accepts as its first argument.
            list.addAll(Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList()));
            list.add("reload");
            list.add("luckperms-autosync");
            return filterList(list, args[0]);
        }

        if (args.length == 2) {
            String firstArg = args[0].toLowerCase();
            // The global keywords take no further arguments, so nothing is suggested after them.
            if (firstArg.equals("reload") || firstArg.equals("luckperms-autosync")) {
                return list;
            }
            // Offers the same subcommands that the switch in onCommand handles, plus
            // luckperms-sync.
            list.addAll(Arrays.asList("prefix", "suffix", "silentprefix", "silentsuffix", "rgbprefix", "rgbsuffix", "subtitle", "nickcolor", "luckperms-sync"));
            return filterList(list, args[1]);
        }

        if (args.length == 3) {
            String subCmd = args[1].toLowerCase();
            // nickcolor offers "reset" and sixteen colour names.
            if (subCmd.equals("nickcolor")) {
                list.addAll(Arrays.asList("reset", "black", "dark_blue", "dark_green", "dark_aqua", "dark_red", "dark_purple", "gold", "gray", "dark_gray", "blue", "green", "aqua", "red", "light_purple", "yellow", "white"));
            } else if (subCmd.equals("subtitle")) {
                list.addAll(Arrays.asList("on", "off"));
            } else if (!subCmd.equals("luckperms-sync")) {
                list.add("reset");
            }
            return filterList(list, args[2]);
        }

        // From the fourth word on, tag values get no suggestions. Returning an empty list rather
        // than null also stops Bukkit from offering its default player-name completions.
        return list;
    }

    /**
     * Keeps entries whose lowercase form starts with the lowercased input and returns them in a
     * new list, leaving rawList unchanged. For example, "DA" keeps dark_blue and the other dark_
     * colours, and an empty input keeps every entry.
     */
    private List<String> filterList(final List<String> rawList, final String current) {
        String currentLower = current.toLowerCase();
        return rawList.stream()
                .filter(s -> s.toLowerCase().startsWith(currentLower))
                .collect(Collectors.toList());
    }
}
