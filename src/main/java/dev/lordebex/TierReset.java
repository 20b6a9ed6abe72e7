package dev.lordebex;

import com.mojang.brigadier.Command;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_320;

/**
 * /tierreset — lets the player reset their own tier.
 *
 *  1. /tierreset does nothing except ASK, and tell you to type /tierreset confirm.
 *  2. /tierreset confirm asks the tier server for a challenge.
 *  3. The logged-in account is proven with Mojang's joinServer handshake, using
 *     that challenge.
 *  4. We POST the name + challenge to the server.
 *
 * The network work runs off the game thread. Only the final chat message hops
 * back onto the client thread.
 */
public final class TierReset {

    private TierReset() {}

    /** How long after asking we still accept /tierreset confirm. */
    private static final long CONFIRM_MS = 30_000L;

    /** When "confirm" will no longer be accepted, or 0 if no reset is pending. */
    private static volatile long confirmUntil = 0L;
    /** So two resets can't run at once. */
    private static volatile boolean running = false;

    private static final int YELLOW = 0xFFFF55;
    private static final int GREEN  = 0x55FF55;
    private static final int RED    = 0xFF5555;

    /** Registers the /tierreset command. */
    public static void init() {
        try {
            ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(ClientCommandManager.literal("tierreset")
                    .executes(ctx -> { ask(ctx.getSource()); return Command.SINGLE_SUCCESS; })
                    .then(ClientCommandManager.literal("confirm")
                        .executes(ctx -> { confirm(ctx.getSource()); return Command.SINGLE_SUCCESS; }))));
        } catch (Throwable t) {
            LordeBexClient.LOGGER.warn("[LordeBex] /tierreset could not be registered", t);
        }
    }

    // ---- step 1: ask ------------------------------------------------------

    private static void ask(FabricClientCommandSource src) {
        // Each /tierreset restarts the 30-second window.
        confirmUntil = System.currentTimeMillis() + CONFIRM_MS;
        src.sendFeedback(text("This will reset your tier to UNRANKED and delete all your HitTiers stats. "
            + "Type /tierreset confirm within 30 seconds to continue.", YELLOW));
    }

    // ---- step 2-4: confirm -------------------------------------------------

    private static void confirm(FabricClientCommandSource src) {
        // The exact deadline still counts. After it, or when the value is 0, confirm is refused.
        if (System.currentTimeMillis() > confirmUntil) {
            src.sendError(text("Type /tierreset first.", RED));
            return;
        }
        if (running) {
            src.sendError(text("A reset is already in progress.", RED));
            return;
        }
        // Clearing the window means one /tierreset allows only one confirm attempt.
        confirmUntil = 0L;
        running = true;
        src.sendFeedback(text("Verifying your account with Mojang...", YELLOW));

        Thread t = new Thread(() -> {
            try {
                String failure = doReset();
                if (failure == null) {
                    reply(src, "Your tier has been reset to UNRANKED.", true);
                } else {
                    reply(src, failure, false);
                }
            } catch (Throwable th) {
                // Show any unexpected failure to the player rather than stay silent.
                reply(src, "Reset failed: " + th.getMessage(), false);
            } finally {
                // Cleared in finally, so a failed or crashed reset does not block the next one.
                running = false;
            }
        }, "LordeBex-TierReset");
        // A daemon thread, so a stalled request never keeps the game from exiting.
        t.setDaemon(true);
        t.start();
    }

    /** Does the whole dance. Returns null on success, or a message to show the player. */
    private static String doReset() throws Exception {
        class_310 mc = class_310.method_1551();
        class_320 session = mc.method_1548();

        String name = session.method_1676();
        String accessToken = session.method_1674();
        UUID uuid = session.method_44717();
        // Without a config, the header is still sent, with an empty value.
        String key = LordeBexClient.CONFIG != null ? LordeBexClient.CONFIG.token : "";
        String base = TierNames.base();

        HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();

        // Step 2: get a challenge from the server.
        HttpResponse<String> cr = http.send(
            HttpRequest.newBuilder(URI.create(base + "/api/reset/challenge?name=" +
                    URLEncoder.encode(name, StandardCharsets.UTF_8)))
                .header("X-LordeBex-Token", key)
                .timeout(Duration.ofSeconds(10)).GET().build(),
            HttpResponse.BodyHandlers.ofString());
        if (cr.statusCode() != 200) {
            return "Server refused the reset: " + cr.body().trim();
        }
        String challenge = cr.body().trim();
        // The challenge goes into the JSON body without escaping, so only exactly 40 lowercase hex
        // characters are accepted.
        if (!challenge.matches("[0-9a-f]{40}")) return "Server sent an invalid challenge.";

        // Step 3: prove the account via Mojang's handshake. If it fails, stop
        // here with a clear reason.
        try {
            // Uses the challenge from step 2. The same challenge is posted in step 4, so both
            // steps must share it and run in this order.
            mc.method_73361().comp_837().joinServer(uuid, accessToken, challenge);
        } catch (Throwable th) {
            return "Could not verify your account with Mojang. Only official (premium) accounts can reset.";
        }

        // Step 4: send the name and challenge to the server.
        String body = "{\"name\":\"" + jsonEscape(name) + "\",\"challenge\":\"" + challenge + "\"}";
        HttpResponse<String> rr = http.send(
            HttpRequest.newBuilder(URI.create(base + "/api/reset"))
                .header("X-LordeBex-Token", key)
                .header("Content-Type", "application/json")
                .timeout(Duration.ofSeconds(15))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(),
            HttpResponse.BodyHandlers.ofString());
        if (rr.statusCode() != 200) {
            return "Reset failed: " + rr.body().trim();
        }
        return null; // success
    }

    /** Escapes a value for use inside a JSON string. */
    private static String jsonEscape(String s) {
        // Backslashes are doubled before quotes are escaped. The other order would double the
        // backslash that was just added. For example, a"b becomes a\"b.
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** Puts the outcome in chat on the client thread. */
    private static void reply(FabricClientCommandSource src, String msg, boolean ok) {
        class_310 mc = class_310.method_1551();
        Runnable send = () -> {
            if (ok) src.sendFeedback(text(msg, GREEN));
            else    src.sendError(text(msg, RED));
        };
        // With no client instance, the message goes out on the current thread.
        if (mc != null) mc.execute(send); else send.run();
    }

    private static class_2561 text(String s, int rgb) {
        return class_2561.method_43470(s).method_10862(class_2583.field_24360.method_36139(rgb));
    }
}
