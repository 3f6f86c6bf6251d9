/*
 * Checks that ColorUtil reads colour codes written with either '&' or '§', including &#RRGGBB hex
 * colours, and looks up English colour names in any case.
 */
package pl.fendano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.junit.jupiter.api.Test;

class ColorUtilTest {

    @Test
    void parseColorReadsAmpersandAndSectionCodesHexColoursAndReset() {
        assertEquals(Component.text("A", NamedTextColor.RED), ColorUtil.parseColor("§cA"));
        assertEquals(Component.text("I", TextColor.color(0xFF8000)), ColorUtil.parseColor("&#FF8000I"));
        // A reset code ends both the red colour and the bold style, so B follows as plain text
        // beside the styled A.
        Component resetAfterBoldRed = Component.text()
                .append(Component.text("A", NamedTextColor.RED, TextDecoration.BOLD), Component.text("B"))
                .build();
        assertEquals(resetAfterBoldRed, ColorUtil.parseColor("&c&lA§rB"));
        // The same line with each character swapped must give the same component, so the two
        // characters are fully interchangeable.
        assertEquals(resetAfterBoldRed, ColorUtil.parseColor("§c§lA&rB"));
    }

    @Test
    void parseNamedColorKnowsEnglishNamesInAnyCaseAndNothingElse() {
        assertEquals(NamedTextColor.LIGHT_PURPLE, ColorUtil.parseNamedColor("Light_PURPLE"));
        assertEquals(NamedTextColor.DARK_BLUE, ColorUtil.parseNamedColor("dark_blue"));
        assertNull(ColorUtil.parseNamedColor("pink"));
        // A colour code is not a colour name, so it gives null.
        assertNull(ColorUtil.parseNamedColor("&c"));
        assertNull(ColorUtil.parseNamedColor(""));
    }
}
