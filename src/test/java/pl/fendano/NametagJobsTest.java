/*
 * Drives the /nametag and /nametags commands on a host without LuckPerms, with the operator Steve
 * and the plain player Alex online, and checks chat replies, printed boards and data.yml. Each tag
 * a player sets is shown through that player's team on every board, with a space between tag and
 * name, and is stored under the player with a type. A board prints team lines with prefix, colour
 * and suffix, and a below_name line mapping each player to a health score.
 */
package pl.fendano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NametagJobsTest extends HostTest {

    /**
     * Expected team line for Steve's prefix: a trailing space is added between tag and name, the
     * empty suffix gets none, and white is the colour when no nickcolor is set.
     */
    private static final String STEVE_TEAM = "team Steve prefix '&c[VIP] Elite ' color white suffix ''";

    @BeforeEach
    void startWithTwoPlayers() throws Exception {
        // Steve is online before the plug-in is enabled, so his board must come from enabling,
        // while Alex's comes from the join event.
        start(false, "join Steve op");
        run("join Alex");
    }

    @Test
    void loadBuildsBoardsForPlayersAlreadyOnlineAndStopRestoresTheMainScoreboard() {
        assertTrue(Files.isDirectory(folder.resolve("plugins/Nametags")));
        String board = run("board Steve");
        assertTrue(board.contains("[board Steve] team Steve prefix '' color white"), board);
        assertTrue(board.contains("[board Steve] below_name '&cHP' {Steve=20, Alex=20}"), board);
        // Stopping gives each player back the main scoreboard.
        assertEquals("[board Steve] main scoreboard\n", run("stop", "board Steve"));
    }

    @Test
    void joinAddsEveryTeamToTheNewBoardAndTheNewTeamToTheOthersAndQuitRemovesIt() {
        run("/nametag Steve prefix &c[VIP] Elite");
        assertTrue(run("board Alex").contains("[board Alex] " + STEVE_TEAM));
        assertTrue(run("board Steve").contains("[board Steve] team Alex"));
        // Once Alex quits, his team leaves Steve's board.
        assertFalse(run("quit Alex", "board Steve").contains("team Alex"));
    }

    @Test
    void healthBelowNamesFollowsDamageHealingAndRespawnAndSubtitleTogglesIt() {
        // 20 minus 5.5 is 14.5, shown as 15; healing 2 gives 16.5, shown as 17, so half hearts
        // show rounded up.
        assertTrue(run("damage Alex 5.5", "board Steve").contains("{Steve=20, Alex=15}"));
        assertTrue(run("heal Alex 2", "board Steve").contains("{Steve=20, Alex=17}"));
        assertTrue(run("respawn Alex", "board Steve").contains("{Steve=20, Alex=20}"));

        // Turning the subtitle off removes the below_name objective from Steve's own board only;
        // Alex still sees it.
        String off = run("/nametag Steve subtitle off", "board Steve", "board Alex");
        assertTrue(off.contains("[Steve] &eYour subtitle (HP) has been disabled."), off);
        assertFalse(off.contains("[board Steve] below_name"), off);
        assertTrue(off.contains("[board Alex] below_name"), off);
        assertTrue(run("/nametag Steve subtitle on", "board Steve").contains("[board Steve] below_name"));
        // Only on and off are options; reset is refused.
        assertTrue(run("/nametag Steve subtitle reset").contains("&cInvalid option!"));
    }

    @Test
    void prefixAndSuffixAreStoredAsPlainShownEverywhereAndReset() throws Exception {
        String set = run("/nametag Steve prefix &c[VIP] Elite", "/nametag Steve suffix &7[Lv5]", "board Alex");
        assertTrue(set.contains("[console] &aSet prefix for Steve to: &c[VIP] Elite"), set);
        assertTrue(set.contains("[Steve] &aYour suffix was set to: &7[Lv5]"), set);
        assertTrue(set.contains("team Steve prefix '&c[VIP] Elite ' color white suffix ' &7[Lv5]'"), set);
        // Each type is written right after its tag, one level under the player's entry.
        assertTrue(data().contains("prefix: '&c[VIP] Elite'\n    prefixType: plain\n    suffix: '&7[Lv5]'\n    suffixType: plain"));

        String reset = run("/nametag Steve prefix reset", "board Alex");
        assertTrue(reset.contains("[Steve] &eYour prefix has been reset."), reset);
        assertTrue(reset.contains("team Steve prefix '' color white suffix ' &7[Lv5]'"), reset);
        // Resetting deletes the prefix and its type from the file, not just blanks them.
        assertFalse(data().contains("prefix"));
    }

    @Test
    void silentTagsAreStoredAsSilentAndTellTheTargetNothing() throws Exception {
        String set = run("/nametag Alex silentprefix &8[Mod]", "/nametag Alex silentsuffix &7!", "board Steve");
        assertTrue(set.contains("[console] &aSet prefix silently for Alex to: &8[Mod]"), set);
        assertTrue(set.contains("team Alex prefix '&8[Mod] ' color white suffix ' &7!'"), set);
        assertTrue(data().contains("prefixType: silent") && data().contains("suffixType: silent"));
        // The target gets no message for a silent tag, nor for resetting one.
        assertFalse(set.contains("[Alex]"), set);
        assertFalse(run("/nametag Alex silentsuffix reset").contains("[Alex]"));
    }

    @Test
    void rgbTagsAreStoredAsRgbAndShowTheirHexColours() throws Exception {
        String set = run("/nametag Steve rgbprefix &#FF0000V&#FF8000I&#FFFF00P", "/nametag Steve rgbsuffix &#00FF00ok", "board Alex");
        // Hex codes come back lowercased.
        assertTrue(set.contains("team Steve prefix '&#ff0000V&#ff8000I&#ffff00P ' color white suffix ' &#00ff00ok'"), set);
        assertTrue(data().contains("prefixType: rgb") && data().contains("suffixType: rgb"));
    }

    @Test
    void nickcolorSetsTheTeamColourRefusesUnknownColoursAndResets() throws Exception {
        // The colour name is matched in any case and stored in lower case.
        assertTrue(run("/nametag Alex nickcolor DARK_Blue", "board Steve").contains("team Alex prefix '' color dark_blue"));
        assertTrue(data().contains("nickcolor: dark_blue"));

        assertTrue(run("/nametag Alex nickcolor pink").contains("[console] &cInvalid color!"));
        // An unknown colour leaves the stored one as it was.
        assertTrue(data().contains("nickcolor: dark_blue"));

        assertTrue(run("/nametag Alex nickcolor reset", "board Steve").contains("team Alex prefix '' color white"));
        assertFalse(data().contains("nickcolor"));
    }

    @Test
    void bothReloadsReadDataEditedByHandAndNametagsAloneShowsUsage() throws Exception {
        run("/nametag Steve prefix &c[VIP] Elite");
        // The file is edited by hand between commands, so the board shows the new text only if the
        // reload reads the file again.
        Files.writeString(dataFile(), data().replace("[VIP] Elite", "[Owner]"));
        String reload = run("/nametag reload", "board Alex");
        assertTrue(reload.contains("[console] &a[Nametags] Plugin reloaded."), reload);
        assertTrue(reload.contains("team Steve prefix '&c[Owner] '"), reload);

        Files.writeString(dataFile(), data().replace("[Owner]", "[Admin]"));
        assertTrue(run("/nametags reload", "board Alex").contains("team Steve prefix '&c[Admin] '"));
        assertEquals("[console] &eUsage: /nametags reload\n", run("/nametags"));
    }

    @Test
    void nametagRepliesToHelpUnknownPlayerMissingValueAndUnknownSubcommand() {
        assertTrue(run("/nametag").startsWith("[console] &8&l=== &6&lNAMETAGS HELP &8&l==="));
        assertEquals("[console] &cPlayer not found: Herobrine\n", run("/nametag Herobrine prefix x"));
        assertEquals("[console] &cMissing tag value or 'reset' keyword.\n", run("/nametag Steve prefix"));
        // An unknown subcommand is named first and then the help follows.
        String unknown = run("/nametag Steve glow on");
        assertTrue(unknown.startsWith("[console] &cUnknown subcommand: glow\n[console] &8&l=== &6&lNAMETAGS HELP"), unknown);
    }

    @Test
    void tabCompletesBothCommands() {
        // For the console the first word offers online players, then the admin words.
        assertEquals("[tab] Steve Alex reload luckperms-autosync\n", run("tab /nametag "));
        // The partial word al matches Alex ignoring case.
        assertEquals("[tab] Alex\n", run("tab as Alex /nametag al"));
        assertEquals("[tab] suffix silentprefix silentsuffix subtitle\n", run("tab /nametag Steve s"));
        // Colours beginning with d come in NamedTextColor's own order.
        assertEquals("[tab] dark_blue dark_green dark_aqua dark_red dark_purple dark_gray\n", run("tab /nametag Steve nickcolor d"));
        assertEquals("[tab] reset\n", run("tab /nametag Steve prefix "));
        assertEquals("[tab] on off\n", run("tab /nametag Steve subtitle "));
        // Nothing follows reload, so the list is empty.
        assertEquals("[tab] \n", run("tab /nametag reload "));
        assertEquals("[tab] reload\n", run("tab /nametags re"));
    }

    @Test
    void tagsSurviveAStopAndANewStart() throws Exception {
        // The prefix and subtitle-off settings are set, then the server stops and starts again in
        // the same folder.
        run("/nametag Steve prefix &c[VIP] Elite", "/nametag Steve subtitle off", "stop");
        start(false, "join Steve");
        String board = run("board Steve");
        assertTrue(board.contains(STEVE_TEAM), board);
        assertFalse(board.contains("below_name"), board);
    }
}
