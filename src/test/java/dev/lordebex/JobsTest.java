/*
 * Drives the client Harness starts, as admin_one, an admin of the tier server, through each job by
 * typed lines and the text it prints. Tier changes reach the client only when it next fetches the
 * tier list, so lines that depend on them are typed again until the text appears.
 */
package dev.lordebex;

import static dev.lordebex.Harness.await;
import static dev.lordebex.Harness.expect;
import static dev.lordebex.Harness.type;
import static dev.lordebex.Harness.typeUntil;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;

/** Each job as a player runs it: typed lines in the stand-in client, against the tier server. */
class JobsTest {
    @BeforeAll
    static void start() throws Exception {
        Harness.start("admin_one", "access-token");
    }

    @Test
    void promotionBadgesChatAndCelebratesTheOwnRise() {
        type("/tier promote Steve HT3");
        expect("Promoted Steve to HT3.");
        typeUntil("chat <Steve> hi", "[chat] <HT3 | Steve> hi");

        // Promoting the local player's own name also plays the celebration: totem particles, the
        // totem sound and the new tier drawn on screen.
        type("/tier promote admin_one HT2");
        expect("[chat] Promoted HT2 to admin_one");
        expect("[particles] minecraft:totem_of_undying");
        expect("[sound] minecraft:item.totem.use");
        expect("[render] text \"HT2\"");
    }

    @Test
    void unknownTierIsRefused() {
        type("/tier promote Steve XT9");
        expect("Unknown tier: XT9");
    }

    @Test
    void completionOffersPlayersWithoutBadgesAndTiers() {
        type("/tier promote Alex LT4");
        expect("Promoted Alex to LT4.");
        typeUntil("chat Alex", "[chat] LT4 | Alex");

        // Completion offers the bare name Alex, not the badged text, and a lower-case m still
        // gives the MT tiers from 5 down to 1.
        type("complete /tier promote Al");
        expect("[suggestions] Alex\n");
        type("complete /tier promote Alex m");
        expect("[suggestions] MT5  MT4  MT3  MT2  MT1\n");
        // Demote offers only the player's current tier.
        type("complete /tier demote Alex ");
        expect("[suggestions] LT4\n");
    }

    @Test
    void tierResetNeedsAConfirmWithinTheWindow() {
        type("/tierreset confirm");
        expect("Type /tierreset first.");
        type("/tierreset");
        expect("Type /tierreset confirm within 30 seconds");
        type("/tierreset confirm");
        expect("Your tier has been reset to UNRANKED.");
        // A confirm that was used once does not stay armed.
        type("/tierreset confirm");
        expect("Type /tierreset first.");
    }

    @Test
    void rankedActionButtonToggles() {
        type("pause");
        expect("[2] Ranked Action : ON");
        type("press 2");
        typeUntil("screen", "[2] Ranked Action : OFF");

        // The override sends the toggle to a local port that the test expects to fail, so the
        // button shows failed.
        System.setProperty("lordebex.tiersBase", "http://127.0.0.1:9");
        try {
            type("press 2");
            typeUntil("screen", "[2] Ranked Action : failed");
        } finally {
            System.clearProperty("lordebex.tiersBase");
        }
    }

    @Test
    void recordedFightReachesTheServer() {
        type("join Bob");
        type("attack Bob");
        type("hit Bob");
        type("crit Bob");
        type("hurtby Bob");
        for (String field : new String[] {"dealt", "taken", "fights", "swings", "crits", "max_combo"}) {
            // Reports go out every second, so one fight can be split over several of them; sent
            // sums each field over all of them, and each field should reach exactly 1.
            await(() -> sent("Bob", field) == 1, "Bob's " + field + " reported");
        }
    }

    /** A count summed over every report the server stored for admin_one, for one opponent. */
    private static int sent(String opponent, String field) {
        int sum = 0;
        for (var report : Harness.server.reports("admin_one")) {
            for (JsonElement o : report.getAsJsonArray("opponents")) {
                if (o.getAsJsonObject().get("name").getAsString().equals(opponent)) sum += o.getAsJsonObject().get(field).getAsInt();
            }
        }
        return sum;
    }
}
