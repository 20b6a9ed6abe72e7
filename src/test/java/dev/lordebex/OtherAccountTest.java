/*
 * Runs the client as Steve, who is not on the tier server's admin list and has an empty access
 * token.
 */
package dev.lordebex;

import static dev.lordebex.Harness.expect;
import static dev.lordebex.Harness.type;
import static dev.lordebex.Harness.typeUntil;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A player who is no admin, signed in with an empty access token. */
class OtherAccountTest {
    @BeforeAll
    static void start() throws Exception {
        Harness.start("Steve", "");
    }

    @Test
    void hasNoTierCommand() {
        type("/tier promote Steve HT1");
        expect("Unknown or incomplete command");
        type("complete /ti");
        // Only tierreset is registered for him, so /ti completes to nothing else.
        expect("[suggestions] tierreset\n");
    }

    @Test
    void resetStopsWhenTheSessionServerRefusesTheJoin() {
        type("/tierreset");
        type("/tierreset confirm");
        // The session host points at the tier server, which refuses this join.
        expect("Could not verify your account with Mojang.");
    }

    @Test
    void rankedActionShowsFailedWhenTheToggleIsRefused() {
        type("pause");
        type("press 2");
        typeUntil("screen", "[2] Ranked Action : failed");
    }
}
