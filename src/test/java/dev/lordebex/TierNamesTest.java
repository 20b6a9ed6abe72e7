/*
 * Feeds tier lists to TierNames.apply and checks the text that decorate makes of chat lines, the
 * suppression counter and how base is found. TierNames keeps the last list in static state, so
 * each test applies its own list under its own version number.
 */
package dev.lordebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5348;

/** Where badges go, how a tier list is read, and when badges are held back. */
class TierNamesTest {
    private static String shown(class_5348 text) {
        return TierNames.decorate(text).getString();
    }

    private static String shown(String line) {
        return shown(class_2561.method_43470(line));
    }

    @Test
    void badgesGoInFrontOfRankPrefixesAndWholeNamesOnly() {
        // A list is a v line with its version, then one name and one tier per line.
        TierNames.apply("v 1\nBob HT1\nBobby MT2\nAnn LT3\n");
        assertEquals("HT1 | Bob: hi", shown("Bob: hi"));
        assertEquals("HT1 | [VIP] Bob: hi", shown("[VIP] Bob: hi"));
        assertEquals("HT1 | MVP+ [Staff] Bob: hi", shown("MVP+ [Staff] Bob: hi"));
        // Inside angle brackets the badge goes before the rank prefix, not before the name, and
        // names match without regard to case.
        assertEquals("<HT1 | ADMIN Bob> hi", shown("<ADMIN Bob> hi"));
        assertEquals("so HT1 | Bob said", shown("so Bob said"));
        assertEquals("hi HT1 | bob", shown("hi bob"));
        assertEquals("MT2 | Bobby and LT3 | Ann", shown("Bobby and Ann"));
        // Names joined to letters, digits or an underscore are not whole names and stay bare.
        assertEquals("xBob Bob2 Bob_ ok", shown("xBob Bob2 Bob_ ok"));
        assertEquals("HT1 | Bob", shown("HT1 | Bob"));
        assertEquals("Promoted HT1 to Bob", shown("Promoted HT1 to Bob"));
    }

    @Test
    void badgeLandsInThePieceThatHoldsTheName() {
        TierNames.apply("v 2\nBob HT1\n");
        class_2583 red = class_2583.field_24360.method_36139(0xFF0000);
        var line = class_2561.method_43470("<").method_10852(class_2561.method_43470("Bob").method_10862(red))
                .method_10852(class_2561.method_43470("> gg"));
        StringBuilder pieces = new StringBuilder();
        TierNames.decorate(line).method_27658((style, s) -> {
            pieces.append('[').append(s).append(']');
            return java.util.Optional.empty();
        }, class_2583.field_24360);
        // The badge and its separator become pieces of their own in front of the red Bob, and the
        // pieces around it stay as they were.
        assertEquals("[][<][HT1][ | ][Bob][> gg]", pieces.toString());
    }

    @Test
    void applyKeepsValidLinesAndSkipsARepeatedVersion() {
        // Carl's unknown tier and Dan's extra word leave them bare, while CRLF line ends still
        // read Bob and Eve.
        TierNames.apply("v 3\r\nBob HT1\r\nbad\r\nCarl XT1\r\nDan HT1 extra\r\nname-with-dash HT2\r\nEve LT5\r\n");
        int version = TierNames.version();
        assertEquals("HT1 | Bob LT5 | Eve Carl Dan", shown("Bob Eve Carl Dan"));

        // Neither a repeated version nor a header without v replaces the list, and a version that
        // is not a number throws.
        TierNames.apply("v 3\nCarl HT4\n");
        TierNames.apply("x 4\nCarl HT4\n");
        assertThrows(NumberFormatException.class, () -> TierNames.apply("v four\nCarl HT4\n"));
        assertEquals(version, TierNames.version());
        assertEquals("Carl", shown("Carl"));

        // A list with no names takes every badge away.
        TierNames.apply("v 5\n");
        assertEquals("Bob", shown("Bob"));
    }

    @Test
    void suppressionHoldsBadgesBackUntilEveryPushIsPopped() {
        TierNames.apply("v 6\nBob HT1\n");
        TierNames.pushSuppress();
        TierNames.pushSuppress();
        TierNames.popSuppress();
        assertEquals("Bob", shown("Bob"));
        TierNames.popSuppress();
        // Pops beyond the pushes leave badges shown, and resetSuppress below ends suppression
        // however deep it is.
        TierNames.popSuppress();
        assertEquals("HT1 | Bob", shown("Bob"));
        TierNames.pushSuppress();
        TierNames.resetSuppress();
        assertEquals("HT1 | Bob", shown("Bob"));
    }

    @Test
    void baseComesFromTheOverrideElseTheConfiguredEndpoint() {
        assertEquals("https://tier.example", TierNames.base());
        LordeBexClient.CONFIG = new LordeBexConfig();
        LordeBexClient.CONFIG.endpoint = "http://127.0.0.1:9/api/report";
        assertEquals("http://127.0.0.1:9", TierNames.base());
        LordeBexClient.CONFIG.endpoint = "http://127.0.0.1:9/hits//";
        // Only a trailing /api/report is cut; any other path stays, without its trailing slashes,
        // while the override is returned as given.
        assertEquals("http://127.0.0.1:9/hits", TierNames.base());
        System.setProperty("lordebex.tiersBase", "http://127.0.0.1:8/");
        assertEquals("http://127.0.0.1:8/", TierNames.base());
    }
}
