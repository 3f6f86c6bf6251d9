package pl.fendano;

import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/**
 * Turns the colour codes that tags and messages are written in into components.
 */
public final class ColorUtil {

    // Legacy codes with '&', and hex colours written &#RRGGBB.
    private static final LegacyComponentSerializer AMPERSAND = LegacyComponentSerializer.builder()
            .character('&')
            .hexColors()
            .build();

    private ColorUtil() {
    }

    public static Component parseColor(String text) {
        // '§' codes mean the same as '&' codes, so both are read by the one serializer.
        return AMPERSAND.deserialize(text.replace('§', '&'));
    }

    /**
     * Returns the colour of an English name such as "red" or "dark_blue", in any case, or null
     * when no colour has that name.
     */
    public static NamedTextColor parseNamedColor(String name) {
        return NamedTextColor.NAMES.value(name.toLowerCase(Locale.ROOT));
    }
}
