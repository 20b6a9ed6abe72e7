package tierserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A working replacement of the mod's tier server, with a stand-in of Mojang's session server in the same process,
 * on the JDK's HTTP server at 127.0.0.1. Everything is kept in memory and every answer is worked out from what was
 * sent. Options: --port (0 takes a free one), --token (then every /api call but the public tier list, which the mod
 * polls without it, must carry it as X-LordeBex-Token) and
 * --admins (a comma-separated list of the accounts that may log in as admins).
 */
public final class TierServer {
    /** The tiers, lowest first. */
    private static final List<String> LADDER = List.of("LT5", "MT5", "HT5", "LT4", "MT4", "HT4", "LT3", "MT3", "HT3",
            "LT2", "MT2", "HT2", "LT1", "MT1", "HT1");
    private static final SecureRandom RANDOM = new SecureRandom();

    private record Reply(int status, String body) {}

    private final HttpServer http;
    private final String token;
    private final Set<String> admins = new HashSet<>();

    // All of the state below is guarded by this.
    /** Every player the server knows, lowercase name -> name as first seen. */
    private final Map<String, String> players = new TreeMap<>();
    private final Map<String, String> tiers = new HashMap<>();
    private long version = 1;
    /** Challenge -> the lowercase name it was issued to, until it is used once. */
    private final Map<String, String> challenges = new HashMap<>();
    /** The session server's joins: server id (the challenge) -> profile id. */
    private final Map<String, String> joins = new HashMap<>();
    /** Admin session -> lowercase name. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Boolean> rankedAction = new HashMap<>();
    private final Map<String, List<JsonObject>> reports = new HashMap<>();

    public TierServer(int port, String token, List<String> admins) throws IOException {
        this.token = token;
        admins.forEach(a -> this.admins.add(a.toLowerCase(Locale.ROOT)));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) options.put(args[i], args[i + 1]);
        TierServer server = new TierServer(Integer.parseInt(options.getOrDefault("--port", "8080")), options.get("--token"),
                Arrays.asList(options.getOrDefault("--admins", "").split(",")));
        System.out.println("Tier server and session server on http://127.0.0.1:" + server.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The reports stored for a player. */
    public synchronized List<JsonObject> reports(String name) {
        return List.copyOf(reports.getOrDefault(name.toLowerCase(Locale.ROOT), List.of()));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            if (route.equals("POST /session/minecraft/join")) {
                reply = join(json(body));
            } else if (route.equals("GET /api/tiers-map")) {
                reply = tiersMap();
            } else if (token != null && !token.equals(ex.getRequestHeaders().getFirst("X-LordeBex-Token"))) {
                reply = new Reply(403, "Wrong token.");
            } else {
                reply = switch (route) {
                    case "GET /api/tier-of" -> tierOf(query.getOrDefault("names", ""));
                    case "GET /api/admin/challenge", "GET /api/reset/challenge", "GET /api/ranked-action/challenge" ->
                            challenge(query.get("name"));
                    case "POST /api/admin/login" -> login(json(body));
                    case "POST /api/admin/tier" -> setTier(ex.getRequestHeaders().getFirst("X-LordeBex-Admin"), json(body));
                    case "POST /api/reset" -> reset(json(body));
                    case "GET /api/ranked-action" -> new Reply(200, rankedAction(query.getOrDefault("name", "")) ? "on" : "off");
                    case "POST /api/ranked-action" -> setRankedAction(json(body));
                    case "POST /api/report" -> report(json(body));
                    default -> new Reply(404, "Not found.");
                };
            }
        } catch (RuntimeException e) {
            reply = new Reply(400, "Bad request: " + e.getMessage());
        }
        byte[] out = reply.body().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(reply.status(), out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- Mojang's session server ----------------------------------------------------------------

    private synchronized Reply join(JsonObject body) {
        String access = text(body, "accessToken");
        if (access.isEmpty()) return new Reply(403, "{\"error\":\"ForbiddenOperationException\",\"errorMessage\":\"Invalid token.\"}");
        joins.put(text(body, "serverId"), text(body, "selectedProfile"));
        return new Reply(204, "");
    }

    // ---- the tier server --------------------------------------------------------------------------

    private synchronized Reply tiersMap() {
        StringBuilder sb = new StringBuilder("v ").append(version).append('\n');
        tiers.forEach((key, tier) -> sb.append(players.get(key)).append(' ').append(tier).append('\n'));
        return new Reply(200, sb.toString());
    }

    private synchronized Reply tierOf(String names) {
        JsonObject out = new JsonObject();
        for (String name : names.split(",")) {
            String key = name.trim().toLowerCase(Locale.ROOT);
            if (players.containsKey(key)) out.addProperty(key, tiers.getOrDefault(key, ""));
        }
        return new Reply(200, out.toString());
    }

    private synchronized Reply challenge(String name) {
        if (name == null || name.isEmpty()) return new Reply(400, "A name is needed.");
        String challenge = randomHex(20);
        challenges.put(challenge, name.toLowerCase(Locale.ROOT));
        return new Reply(200, challenge);
    }

    /** Uses up the challenge; null when it was issued to this name and joined with at the session server, else why not. */
    private String verify(String name, String challenge) {
        String owner = challenges.remove(challenge);
        // Mojang's hasJoined ties the server id to the named player's profile; here verify only
        // asks whether some profile joined with the challenge, not whose.
        boolean joined = joins.remove(challenge) != null;
        if (owner == null || !owner.equals(name.toLowerCase(Locale.ROOT))) return "Unknown challenge.";
        return joined ? null : "Not joined at the session server with this challenge.";
    }

    private synchronized Reply login(JsonObject body) {
        String name = text(body, "name");
        String refused = verify(name, text(body, "challenge"));
        if (refused != null) return new Reply(403, refused);
        if (!admins.contains(name.toLowerCase(Locale.ROOT))) return new Reply(403, name + " is not an admin.");
        String session = randomHex(24);
        sessions.put(session, name.toLowerCase(Locale.ROOT));
        return new Reply(200, session);
    }

    private synchronized Reply setTier(String session, JsonObject body) {
        if (session == null || !sessions.containsKey(session)) return new Reply(401, "Unknown admin session.");
        String action = text(body, "action"), player = text(body, "player"), tier = text(body, "tier");
        if (!player.matches("[A-Za-z0-9_]{1,16}")) return new Reply(400, "Not a player name: " + player);
        if (!LADDER.contains(tier)) return new Reply(400, "Unknown tier: " + tier);
        String key = known(player);
        String current = tiers.get(key);
        String name = players.get(key);
        if (action.equals("promote")) {
            if (current != null && LADDER.indexOf(tier) <= LADDER.indexOf(current)) {
                return new Reply(400, name + " is already " + current + ".");
            }
            changeTier(key, tier);
            return new Reply(200, "Promoted " + name + " to " + tier + ".");
        }
        if (action.equals("demote")) {
            if (!tier.equals(current)) return new Reply(400, name + " is not " + tier + ".");
            changeTier(key, null);
            return new Reply(200, "Demoted " + name + " from " + tier + ".");
        }
        return new Reply(400, "Unknown action: " + action);
    }

    private synchronized Reply reset(JsonObject body) {
        String name = text(body, "name");
        String refused = verify(name, text(body, "challenge"));
        if (refused != null) return new Reply(403, refused);
        String key = known(name);
        if (tiers.containsKey(key)) changeTier(key, null);
        reports.remove(key);
        System.out.println("[reset] " + name);
        return new Reply(200, "Reset.");
    }

    private synchronized boolean rankedAction(String name) {
        return rankedAction.getOrDefault(name.toLowerCase(Locale.ROOT), true);
    }

    private synchronized Reply setRankedAction(JsonObject body) {
        String name = text(body, "name");
        String refused = verify(name, text(body, "challenge"));
        if (refused != null) return new Reply(403, refused);
        boolean on = body.get("enabled").getAsBoolean();
        rankedAction.put(known(name), on);
        System.out.println("[ranked action] " + name + " " + (on ? "on" : "off"));
        return new Reply(200, on ? "on" : "off");
    }

    private synchronized Reply report(JsonObject body) {
        String key = known(text(body, "name"));
        List<String> lines = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("opponents")) {
            JsonObject o = e.getAsJsonObject();
            known(text(o, "name"));
            lines.add(text(o, "name") + " dealt " + o.get("dealt") + " taken " + o.get("taken") + " fights " + o.get("fights")
                    + " swings " + o.get("swings") + " streaks " + o.get("streaks") + " max_combo " + o.get("max_combo")
                    + " crits " + o.get("crits"));
        }
        reports.computeIfAbsent(key, k -> new ArrayList<>()).add(body);
        System.out.println("[report] " + players.get(key) + " engaged " + body.get("engaged") + (lines.isEmpty() ? "" : "; ")
                + String.join("; ", lines));
        return new Reply(200, "ok");
    }

    /** Notes a player as known and gives their lowercase name. */
    private String known(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        players.putIfAbsent(key, name);
        return key;
    }

    private void changeTier(String key, String tier) {
        if (tier == null) tiers.remove(key); else tiers.put(key, tier);
        version++;
        System.out.println("[tiers] v" + version + ": " + players.get(key) + " " + (tier == null ? "no tier" : tier));
    }

    private static String randomHex(int byteCount) {
        byte[] bytes = new byte[byteCount];
        RANDOM.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }
}
