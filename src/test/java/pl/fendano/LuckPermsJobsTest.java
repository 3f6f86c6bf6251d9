/*
 * Runs the LuckPerms commands on a host with LuckPerms present or absent, checking chat replies,
 * the board line for Steve's team and the types stored in data.yml. A tag LuckPerms holds is taken
 * over and typed luckperms, while a tag it lacks keeps its text and earlier type.
 */
package pl.fendano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LuckPermsJobsTest extends HostTest {

    @Test
    void luckpermsSyncStoresTheTagsLuckPermsHasAndKeepsTheOthers() throws Exception {
        start(true, "join Steve", "join Alex op");
        String sync = run("/nametag Steve suffix &7[Lv5]", "lp Steve prefix &c[LP]",
                "as Alex /nametag Steve luckperms-sync", "board Alex");
        assertTrue(sync.contains("[Alex] &aSynchronized tags from LuckPerms for Steve."), sync);
        assertTrue(sync.contains("[Steve] &aYour nametag was synchronized with LuckPerms."), sync);
        assertTrue(sync.contains("team Steve prefix '&c[LP] ' color white suffix ' &7[Lv5]'"), sync);
        assertTrue(data().contains("prefix: '&c[LP]'\n    prefixType: luckperms\n"));
        // Steve has no LuckPerms suffix, so the plain one set by hand stays.
        assertTrue(data().contains("suffix: '&7[Lv5]'\n    suffixType: plain\n"));
    }

    @Test
    void autosyncTogglesAndItsTimerTakesOverTagsLuckPermsHas() throws Exception {
        start(true, "join Steve");
        assertEquals("[console] &a[Nametags] LuckPerms auto-sync &eenabled&a.\n", run("/nametag luckperms-autosync"));
        run("/nametag Steve prefix mine", "/nametag Steve suffix &7kept", "lp Steve prefix &b[LP]");
        // A hundred ticks let the auto-sync timer run: the prefix becomes the LuckPerms one and
        // the suffix LuckPerms lacks is kept.
        assertTrue(run("tick 100", "board Steve").contains("team Steve prefix '&b[LP] ' color white suffix ' &7kept'"));
        assertTrue(data().contains("prefixType: luckperms") && data().contains("suffixType: plain"));

        // The same text set by hand is stored as luckperms again.
        run("/nametag Steve prefix &b[LP]", "tick 100");
        assertTrue(data().contains("prefixType: luckperms"));

        assertEquals("[console] &a[Nametags] LuckPerms auto-sync &cdisabled&a.\n", run("/nametag luckperms-autosync"));
        // Once disabled, the timer no longer copies tags, so the old prefix stays on the board.
        assertTrue(run("lp Steve prefix &e[New]", "tick 100", "board Steve").contains("prefix '&b[LP] '"));
    }

    @Test
    void withoutLuckPermsBothCommandsSayItIsNotInstalledAndChangeNothing() throws Exception {
        start(false, "join Steve");
        String replies = run("/nametag Steve prefix mine", "/nametag Steve luckperms-sync", "/nametag luckperms-autosync");
        // The first line succeeds, so only the last two replies are the not-installed message.
        assertTrue(replies.endsWith("[console] &cLuckPerms is not installed on this server.\n".repeat(2)), replies);
        assertFalse(data().contains("luckperms"));
    }
}
