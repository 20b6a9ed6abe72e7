package dev.lordebex;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_320;

/**
 * `/tier promote` and `/tier demote` (also under `/rank`), for admin accounts only.
 *
 * Everything is gated on the signed-in Minecraft username. For anyone else this
 * class registers nothing, so the command is absent and tab-complete shows
 * nothing.
 *
 * Auth: the client fetches a challenge from the LordeBex server, joins Mojang's
 * sessionserver with it, then logs in with that challenge and keeps the
 * returned admin session for later requests.
 */
public final class TierAdmin implements ClientModInitializer {
    /** Lowercase — matched against the signed-in account name. */
    private static final Set<String> ADMINS = Set.of("admin_one", "admin_two", "admin_three");

    // Tier ladder, lowest to highest.
    private static final List<String> TIERS = List.of(
        "LT5", "MT5", "HT5", "LT4", "MT4", "HT4", "LT3", "MT3", "HT3",
        "LT2", "MT2", "HT2", "LT1", "MT1", "HT1");

    private static final int YELLOW = 0xFFFF55;
    private static final int GREEN  = 0x55FF55;
    private static final int RED    = 0xFF5555;

    private static final HttpClient HTTP = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(8))
        .build();

    /** Admin session from /api/admin/login, reused until the server rejects it. */
    private static volatile String session;
    /**
     * This is the account name the session was issued for. It is compared in send() before the
     * session is reused.
     */
    private static volatile String sessionFor;

    /** One request at a time — a second one while one is in flight is refused. */
    private static volatile boolean running;

    /** Last name list pulled from tiers-map, for tab-completion, with the time
     *  it was fetched. */
    private static volatile List<String> knownNames = List.of();
    private static volatile long knownAt;

    @Override
    public void onInitializeClient() {
        try {
            // Only admin accounts get the commands registered.
            ClientCommandRegistrationCallback.EVENT.register((dispatcher, access) -> {
                // isAdmin() is evaluated each time the callback fires. A failed lookup counts as
                // not an admin, so nothing is registered.
                if (!isAdmin()) return;
                register(dispatcher, "tier");
                register(dispatcher, "rank");
            });
        } catch (Throwable t) {
            LordeBexClient.LOGGER.warn("[LordeBex] /tier promote could not be registered", t);
        }
    }

    private static boolean isAdmin() {
        try {
            String name = class_310.method_1551().method_1548().method_1676();
            return name != null && ADMINS.contains(name.toLowerCase(Locale.ROOT));
        } catch (Throwable t) {
            return false;
        }
    }

    private static void register(CommandDispatcher<FabricClientCommandSource> dispatcher, String root) {
        LiteralArgumentBuilder<FabricClientCommandSource> cmd = ClientCommandManager.literal(root);

        // Both branches take the same <player> <tier>.
        // Completion: promote offers the full ladder; demote offers the
        // player's current tier.
        cmd.then(ClientCommandManager.literal("promote")
            .then(ClientCommandManager.argument("player", StringArgumentType.word())
                .suggests(TierAdmin::suggestPlayers)
                .then(ClientCommandManager.argument("tier", StringArgumentType.word())
                    .suggests(TierAdmin::suggestAllTiers)
                    .executes(ctx -> run(ctx, "promote")))));

        cmd.then(ClientCommandManager.literal("demote")
            .then(ClientCommandManager.argument("player", StringArgumentType.word())
                .suggests(TierAdmin::suggestPlayers)
                .then(ClientCommandManager.argument("tier", StringArgumentType.word())
                    .suggests(TierAdmin::suggestCurrentTier)
                    .executes(ctx -> run(ctx, "demote")))));

        dispatcher.register(cmd);
    }

    // --- tab completion ------------------------------------------------------
    // Network lookups run off the calling thread; failures fall back to the
    // cached or static list.

    /**
     * Players the command source knows about, plus LordeBex's known names. The
     * known names are refetched when they are older than 30 seconds.
     */
    private static CompletableFuture<Suggestions> suggestPlayers(
            CommandContext<FabricClientCommandSource> ctx, SuggestionsBuilder builder) {
        // The TreeSet ignores case, so "Steve" and "steve" from the two sources appear once,
        // sorted.
        Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        try {
            Collection<String> online = ctx.getSource().method_9262();
            if (online != null) names.addAll(online);
        } catch (Throwable ignored) {
        }

        // knownAt starts at 0, so the first completion always fetches. After that the cached list
        // is reused for 30,000 ms.
        boolean fresh = System.currentTimeMillis() - knownAt <= 30_000;
        if (fresh) names.addAll(knownNames);
        if (fresh) return finish(builder, names);

        // This runs off the calling thread. The cached names added earlier are kept, and fetched
        // names are merged in.
        return CompletableFuture.supplyAsync(() -> {
            names.addAll(fetchKnownNames());
            return finish(builder, names).join();
        });
    }

    /** Every tier offered when choosing where someone is going. */
    private static CompletableFuture<Suggestions> suggestAllTiers(
            CommandContext<FabricClientCommandSource> ctx, SuggestionsBuilder builder) {
        return finish(builder, TIERS);
    }

    /**
     * The tier a player is currently on, as a single suggestion. Falls back to
     * the full list when it can't be looked up, and offers nothing when the
     * server reports an empty tier.
     */
    private static CompletableFuture<Suggestions> suggestCurrentTier(
            CommandContext<FabricClientCommandSource> ctx, SuggestionsBuilder builder) {
        String target;
        try {
            target = StringArgumentType.getString(ctx, "player");
        } catch (Throwable t) {
            return finish(builder, TIERS);
        }
        return CompletableFuture.supplyAsync(() -> {
            String current = fetchTierOf(target);
            // A null tier, meaning not found or unreachable, falls back to the full ladder.
            List<String> offer = current == null ? TIERS
                : current.isEmpty() ? List.of() : List.of(current);
            return finish(builder, offer).join();
        });
    }

    private static CompletableFuture<Suggestions> finish(SuggestionsBuilder b, Collection<String> candidates) {
        // Matching ignores case, but the candidate is suggested in its own case. Typing "ht"
        // offers HT5, HT4, HT3, HT2 and HT1.
        String prefix = b.getRemainingLowerCase();
        for (String c : candidates) {
            if (c.toLowerCase(Locale.ROOT).startsWith(prefix)) b.suggest(c);
        }
        return b.buildFuture();
    }

    /** LordeBex's roster of names, for tab-completion. Keeps the previous list
     *  on any failure. */
    private static List<String> fetchKnownNames() {
        try {
            HttpResponse<String> r = get("/api/tiers-map");
            if (r.statusCode() != 200) return knownNames;
            List<String> out = new ArrayList<>();
            // "name TIER" per line, header row first.
            String[] lines = r.body().split("\n");
            // The loop starts at 1 to skip the header row. Lines with no space, or with a space at
            // index 0, are dropped.
            for (int i = 1; i < lines.length; i++) {
                int space = lines[i].indexOf(' ');
                if (space > 0) out.add(lines[i].substring(0, space));
            }
            // The list and its time are stored only after a 200 response parses. Failures leave
            // both unchanged, so the next completion tries again.
            knownNames = out;
            knownAt = System.currentTimeMillis();
            return out;
        } catch (Throwable t) {
            return knownNames;
        }
    }

    /** The player's stored tier, or null if the server has nothing/can't be reached. */
    private static String fetchTierOf(String name) {
        try {
            HttpResponse<String> r = get("/api/tier-of?names="
                + URLEncoder.encode(name, StandardCharsets.UTF_8));
            if (r.statusCode() != 200) return null;
            // Single-entry read of {"name":"TIER",...}.
            String body = r.body();
            // The key is matched in lowercase, so a lookup finds an entry only when the server
            // writes names in lowercase. For example, "Steve" looks for "steve" in
            // {"steve":"HT3"}.
            String key = "\"" + name.toLowerCase(Locale.ROOT) + "\"";
            int k = body.indexOf(key);
            if (k < 0) return null;
            // Takes the first quoted string after the colon that follows the key. {"steve":"HT3"}
            // gives HT3, and {"steve":""} gives an empty string.
            int open = body.indexOf('"', body.indexOf(':', k) + 1);
            int close = body.indexOf('"', open + 1);
            // An empty result is passed back as is, not turned into null. suggestCurrentTier then
            // offers no suggestions rather than the whole ladder.
            return (open < 0 || close < 0) ? null : body.substring(open + 1, close);
        } catch (Throwable t) {
            return null;
        }
    }

    private static int run(CommandContext<FabricClientCommandSource> ctx, String action) {
        FabricClientCommandSource source = ctx.getSource();
        String player = StringArgumentType.getString(ctx, "player");
        // The tier is uppercased before checking it against TIERS, so "ht3" is accepted as HT3.
        // The player name is sent as typed.
        String tier = StringArgumentType.getString(ctx, "tier").toUpperCase(Locale.ROOT);

        if (!TIERS.contains(tier)) {
            source.sendError(text("Unknown tier: " + tier, RED));
            return 0;
        }
        // The flag is set here and cleared only in the worker's finally block. A command issued
        // before then is refused, not queued.
        if (running) {
            source.sendError(text("Another tier command is still running.", RED));
            return 0;
        }
        running = true;
        if (session == null)
            source.sendFeedback(text("Verifying your account with Mojang...", YELLOW));

        Thread t = new Thread(() -> {
            try {
                String[] r = send(action, player, tier);
                reply(source, r[1], "ok".equals(r[0]));
            } catch (Throwable err) {
                reply(source, "Failed: " + err.getMessage(), false);
            } finally {
                running = false;
            }
        }, "LordeBex-TierAdmin");
        // As a daemon thread, it does not keep the client process alive if the game exits
        // mid-request.
        t.setDaemon(true);
        t.start();
        // Success here means the request was started, not that it was applied. The result reaches
        // chat later through reply().
        return Command.SINGLE_SUCCESS;
    }

    /** POSTs the promote/demote, logging in first if there's no valid session.
     *  Retries once on 401 in case the session expired server-side. */
    private static String[] send(String action, String player, String tier) throws Exception {
        String account = class_310.method_1551().method_1548().method_1676();
        for (int attempt = 0; attempt < 2; attempt++) {
            // The session is tied to the account that logged in, so switching accounts forces a
            // fresh login even while a session is held.
            if (session == null || !account.equals(sessionFor)) {
                String err = login();
                if (err != null) return new String[] {"err", err};
            }
            String json = "{\"action\":\"" + action + "\",\"player\":\"" + player
                + "\",\"tier\":\"" + tier + "\"}";
            HttpRequest req = HttpRequest.newBuilder(URI.create(TierNames.base() + "/api/admin/tier"))
                .header("X-LordeBex-Token", token())
                .header("X-LordeBex-Admin", session)
                .header("Content-Type", "application/json")
                .timeout(Duration.ofSeconds(15))
                .POST(HttpRequest.BodyPublishers.ofString(json))
                .build();
            HttpResponse<String> r = HTTP.send(req, HttpResponse.BodyHandlers.ofString());
            // A 401 clears the session so the second pass logs in again. If both passes get a 401,
            // the loop ends and falls through to "Could not log in.".
            if (r.statusCode() == 401) { session = null; continue; }
            return new String[] {r.statusCode() == 200 ? "ok" : "err", r.body().trim()};
        }
        return new String[] {"err", "Could not log in."};
    }

    /** The sessionserver round trip. Returns null on success, an error message
     *  otherwise. */
    private static String login() throws Exception {
        class_320 m = class_310.method_1551().method_1548();
        String name = m.method_1676();
        String access = m.method_1674();
        UUID uuid = m.method_44717();

        // Login first fetches a challenge from LordeBex, then passes it to joinServer, then sends
        // it back to /api/admin/login. The server can check the join only in that order.
        HttpResponse<String> g = get("/api/admin/challenge?name="
            + URLEncoder.encode(name, StandardCharsets.UTF_8));
        if (g.statusCode() != 200) return "Server: " + g.body().trim();
        // The check that follows requires exactly 40 lowercase hex characters. Uppercase or
        // surrounding text is rejected, although whitespace is trimmed first.
        String nonce = g.body().trim();
        // The nonce is embedded in the JSON body, so it must be plain hex. Reject
        // anything else rather than trust the server to send something safe.
        if (!nonce.matches("[0-9a-f]{40}")) return "Server sent an invalid challenge.";

        try {
            class_310.method_1551().method_73361().comp_837()
                .joinServer(uuid, access, nonce);
        } catch (Throwable e) {
            return "Could not verify your account with Mojang. Only official "
                + "(premium) accounts can use this. (" + e.getMessage() + ")";
        }

        String json = "{\"name\":\"" + name + "\",\"challenge\":\"" + nonce + "\"}";
        HttpRequest req = HttpRequest.newBuilder(URI.create(TierNames.base() + "/api/admin/login"))
            .header("X-LordeBex-Token", token())
            .header("Content-Type", "application/json")
            .timeout(Duration.ofSeconds(15))
            .POST(HttpRequest.BodyPublishers.ofString(json))
            .build();
        HttpResponse<String> r = HTTP.send(req, HttpResponse.BodyHandlers.ofString());
        if (r.statusCode() != 200) return "Server: " + r.body().trim();
        // The whole trimmed body is taken as the session token. It is sent as the X-LordeBex-Admin
        // header on later tier requests.
        session = r.body().trim();
        sessionFor = name;
        return null;
    }

    /** Plain authenticated GET of a LordeBex endpoint, as a string body. */
    private static HttpResponse<String> get(String path) throws Exception {
        HttpRequest req = HttpRequest.newBuilder(URI.create(TierNames.base() + path))
            .header("X-LordeBex-Token", token())
            .timeout(Duration.ofSeconds(10))
            .GET().build();
        return HTTP.send(req, HttpResponse.BodyHandlers.ofString());
    }

    private static String token() {
        LordeBexConfig c = LordeBexClient.CONFIG;
        // A missing config or token sends an empty header rather than failing the request.
        return c != null && c.token != null ? c.token : "";
    }

    private static void reply(FabricClientCommandSource src, String msg, boolean ok) {
        Runnable out = () -> {
            if (ok) src.sendFeedback(text(msg, GREEN)); else src.sendError(text(msg, RED));
        };
        class_310 mc = class_310.method_1551();
        // Chat output is handed to the client's execute when an instance exists, because reply()
        // is called from the worker thread.
        if (mc != null) mc.execute(out); else out.run();
    }

    private static class_2561 text(String s, int rgb) {
        return class_2561.method_43470(s).method_10862(class_2583.field_24360.method_36139(rgb));
    }
}
