/*
 * Checks which words reset a tag, and that reload and luckperms-autosync as a first word are admin
 * commands even when a player has that name.
 */
package pl.fendano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TagCommandRulesTest extends HostTest {

    @Test
    void onlyALoneResetInAnyCaseResetsATag() throws Exception {
        start(false, "join Steve");
        run("/nametag Steve suffix &7x", "/nametag Steve prefix &c[VIP]", "/nametag Steve prefix RESET");
        // RESET in capitals removes the prefix, and its type with it.
        assertFalse(data().contains("prefix"));
        run("/nametag Steve prefix reset now");
        // With a word after it, reset is just text.
        assertTrue(data().contains("prefix: reset now\n"));
    }

    @Test
    void reservedFirstWordsNeedAdminAndComeBeforePlayerNames() throws Exception {
        start(false, "join reload op", "join Alex");
        // The player named reload is online, yet the line runs the reload command and sets no
        // prefix.
        assertEquals("[console] &a[Nametags] Plugin reloaded.\n", run("/nametag reload prefix &c[VIP]"));
        assertFalse(run("board reload").contains("[VIP]"));

        assertTrue(run("as Alex /nametag").startsWith("[Alex] &8&l=== &6&lNAMETAGS HELP"));
        assertEquals("[Alex] &cNo permission.\n", run("as Alex /nametags"));
        assertEquals("[Alex] &cNo permission.\n", run("as Alex /nametag reload"));
        assertEquals("[Alex] &cNo permission.\n", run("as Alex /nametag luckperms-autosync"));
        // nametags.use is checked before the missing arguments are.
        assertEquals("[Alex] &cNo permission.\n", run("as Alex /nametag Alex"));
        // An operator passes the permission check and then gets help for the missing arguments.
        assertTrue(run("as reload /nametag Alex").startsWith("[reload] &8&l=== &6&lNAMETAGS HELP"));
    }
}
