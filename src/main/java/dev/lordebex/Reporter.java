/*
 * Turns each drained batch of per-opponent tallies from CombatTracker into one JSON POST to the
 * configured endpoint. send skips the request when the batch is empty, the engaged set is
 * unchanged and no heartbeat is due; otherwise it records the engaged set and time in lastEngaged
 * and lastStatusAt. Delivery is asynchronous: on a transport error or a 5xx reply the batch goes
 * back through tracker.restore so a later call resends it, while other refusals are only logged.
 */
package dev.lordebex;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

/** passive hit tracker output: batch + deliver. */
public final class Reporter {
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .build();
    /**
     * Both version strings are read once at class load and fall back to "unknown" when the
     * container is not found.
     */
    private static final String MC_VERSION = FabricLoader.getInstance()
            .getModContainer("minecraft")
            .map(c -> c.getMetadata().getVersion().getFriendlyString())
            .orElse("unknown");
    private static final String MOD_VERSION = FabricLoader.getInstance()
            .getModContainer("lordebex")
            .map(c -> c.getMetadata().getVersion().getFriendlyString())
            .orElse("unknown");

    /** 直前に飛ばした交戦集合。変化検知＋心拍の間隔管理用 */
    private static String lastEngaged = "";
    private static long lastStatusAt = 0L;

    public static void send(class_310 mc, LordeBexConfig cfg, CombatTracker tracker) {
        var engaged = tracker.engagedNames();
        // The key is built in iteration order, so the same names in a different order count as a
        // status change.
        String engagedKey = String.join(",", engaged);
        long now = System.currentTimeMillis();
        boolean statusChanged = !engagedKey.equals(lastEngaged);
        // 心拍: 交戦中は変化がなくても5秒ごとに送る
        boolean heartbeat = !engaged.isEmpty()
                && now - lastStatusAt > 5000L;

        // A non-empty batch alone is enough to pass the check below, even with no status change or
        // heartbeat due.
        var batch = tracker.drain();
        if (batch.isEmpty() && !statusChanged && !heartbeat) return;

        // Recorded before the request goes out; for example, with one engaged name and a send at
        // t=0, the next heartbeat is the first call after t=5000.
        lastEngaged = engagedKey;
        lastStatusAt = now;

        var body = new JsonObject();
        body.addProperty("uuid", mc.method_1548().method_44717().toString());
        body.addProperty("name", mc.method_1548().method_1676());
        body.addProperty("mc_version", MC_VERSION);
        body.addProperty("mod_version", MOD_VERSION);
        body.addProperty("interval_sec", cfg.sendIntervalSec);

        // 自分の交戦相手（毎バッチ送る）
        JsonArray eng = new JsonArray();
        for (String n : engaged) eng.add(n);
        body.add("engaged", eng);

        var server = mc.method_1558();
        // field_3761 of the current server entry, or "singleplayer" when there is none.
        body.addProperty("server", server != null ? server.field_3761 : "singleplayer");

        JsonArray opps = new JsonArray();
        for (var e : batch.entrySet()) {
            var o = new JsonObject();
            o.addProperty("uuid", e.getKey().toString());
            o.addProperty("name", e.getValue().name);
            o.addProperty("dealt", e.getValue().dealt);
            o.addProperty("taken", e.getValue().taken);
            o.addProperty("fights", e.getValue().fights);
            // Swing and crit counters from the same tally are added to each opponent entry.
            SkillHooks.addTo(o, e.getValue());
            opps.add(o);
        }
        body.add("opponents", opps);

        HttpRequest req;
        try {
            // URI.create throws on a malformed endpoint; the catch logs it and returns without
            // sending.
            req = HttpRequest.newBuilder(URI.create(cfg.endpoint))
                    .timeout(Duration.ofSeconds(10))
                    .header("Content-Type", "application/json")
                    .header("X-LordeBex-Token", cfg.token)
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                    .build();
        } catch (Exception e) {
            LordeBexClient.LOGGER.warn("[LordeBex] endpoint が不正です: {}", cfg.endpoint);
            return;
        }

        // A transport error or status 500 and above restores the batch; 200 logs the count only
        // when opponents were sent; any other status, such as 401, is logged with its body and the
        // batch is not restored.
        HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString()).whenComplete((res, err) -> {
            if (err != null) {
                // 未達は繰り越して次回送信に合流
                tracker.restore(batch);
                LordeBexClient.LOGGER.warn("[LordeBex] 送信失敗 ({}): {}", cfg.endpoint, err.toString());
            } else if (res.statusCode() == 200) {
                if (!batch.isEmpty()) {
                    LordeBexClient.LOGGER.info("[LordeBex] 送信OK: {} 人分", batch.size());
                }
            } else if (res.statusCode() >= 500) {
                // サーバー側の瞬断→繰り越し
                tracker.restore(batch);
            } else {
                LordeBexClient.LOGGER.warn("[LordeBex] サーバーが拒否 ({}): {}", res.statusCode(), res.body());
            }
        });
    }
}
