/*
 * Adds an ON/OFF toggle button to screens of type class_433 and keeps it in step with a remote
 * server. Adding the button starts a background GET of the current state. Pressing it runs send on
 * a daemon thread, which fetches a challenge, passes it to joinServer with the session's UUID and
 * access token, then POSTs the new state. The static fields state, busy and errorUntil are written
 * from those threads and read by label, and setLabel pushes each new label to the shared button
 * through the client's execute.
 */
package dev.lordebex;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;

/**
 * Ranked Action の ON/OFF ボタン。切り替えるたびに Mojang で身元を確認した
 * challenge を付けてサーバーに送る。
 */
public final class RankedAction implements ClientModInitializer {

    private static final int GREEN = 0x55FF55;
    private static final int RED = 0xFF5555;
    private static final int GRAY = 0xAAAAAA;

    /**
     * One client serves refresh, send and get; the 8-second limit covers connecting only, while
     * each request sets its own overall timeout.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(8)).build();

    /** true=ON / false=OFF / null=確認中。 */
    private static volatile Boolean state = null;
    /**
     * Set while a press is in flight; it makes further presses return at once and makes refresh
     * discard its result, so an older GET cannot overwrite the state being sent.
     */
    private static volatile boolean busy = false;
    /**
     * Epoch millis until which label shows "failed"; 0 means no error is showing.
     */
    private static volatile long errorUntil = 0;
    /**
     * Only the most recently added button is kept, so each call to addButton replaces the one
     * setLabel updates.
     */
    private static volatile class_4185 button;

    @Override
    public void onInitializeClient() {
        try {
            ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
                // Every throwable is logged here rather than rethrown, so a failure in this mod
                // does not escape into screen initialisation.
                try { if (screen instanceof class_433) addButton(screen); }
                catch (Throwable t) { LordeBexClient.LOGGER.warn("[LordeBex] Ranked Action button failed", t); }
            });
        } catch (Throwable t) {
            LordeBexClient.LOGGER.warn("[LordeBex] Ranked Action could not be registered", t);
        }
    }

    /** ポーズ画面に切替ボタンを置き、現在の状態をサーバーに取りに行く。 */
    private static void addButton(class_437 screen) {
        // The first label comes from the fields as they stand, so a reopened screen shows the last
        // known state until refresh replies.
        class_4185 b = class_4185.method_46430(label(), RankedAction::onPress)
                .method_46434(4, 4, 140, 20).method_46431();
        button = b;
        Screens.getButtons(screen).add(b);
        refresh();
    }

    private static void onPress(class_4185 ignored) {
        if (busy) return;
        // Toggle target: OFF gives true, ON gives false, and unknown (null) gives false, matching
        // label, which shows null as ON.
        boolean next = state != null && !state; // 未確認時はONとみなして切る方向
        // busy is set and the label redrawn before the thread starts, so the button turns gray at
        // once and repeated clicks are ignored.
        busy = true;
        setLabel();
        Thread t = new Thread(() -> {
            String err;
            try { err = send(next); } catch (Throwable e) { err = e.getMessage() != null ? e.getMessage() : e.toString(); }
            // state changes only when send returns null; on error it keeps its old value and
            // errorUntil is set 3000 ms ahead.
            if (err == null) state = next;
            else { LordeBexClient.LOGGER.info("[LordeBex] Ranked Action: " + err); errorUntil = System.currentTimeMillis() + 3000; }
            busy = false;
            setLabel();
            // The 3100 ms wait outlasts the 3000 ms error window, so this redraw falls after label
            // has stopped returning "failed".
            if (err != null) {
                // エラー表示が消えた後にラベルを一度だけ引き直す（これを消すと固定される）
                try { Thread.sleep(3100); } catch (InterruptedException ignore) {}
                setLabel();
            }
        }, "LordeBex-RankedAction");
        t.setDaemon(true);
        t.start();
    }

    /** サーバーから現在の ON/OFF を取得してラベルに反映する。 */
    private static void refresh() {
        Thread t = new Thread(() -> {
            try {
                HttpResponse<String> res = get("/api/ranked-action?name="
                        + URLEncoder.encode(class_310.method_1551().method_1548().method_1676(),
                                StandardCharsets.UTF_8));
                // 押されている間に届いた取得は捨てる(ラベルが押下の画面を上書きするのを防ぐ)。
                if (res.statusCode() == 200 && !busy) {
                    // Any 200 reply other than "off" after trimming counts as ON.
                    state = !"off".equals(res.body().trim());
                    setLabel();
                }
            } catch (Throwable e) { /* 失敗しても ON/OFF はそのまま */ }
        }, "LordeBex-RankedAction-Get");
        t.setDaemon(true);
        t.start();
    }

    /** スイッチON/OFF送信。nullが成功、それ以外がエラー文。 */
    private static String send(boolean on) throws Exception {
        class_320 session = class_310.method_1551().method_1548();
        String name = session.method_1676();
        String accessToken = session.method_1674();
        UUID uuid = session.method_44717();

        HttpResponse<String> challengeRes = get("/api/ranked-action/challenge?name="
                + URLEncoder.encode(name, StandardCharsets.UTF_8));
        // A non-200 reply's body becomes the error text that onPress logs.
        if (challengeRes.statusCode() != 200) return challengeRes.body().trim();
        String challenge = challengeRes.body().trim();
        // Only exactly 40 lowercase hex characters pass; anything else ends the send before the
        // access token is used.
        if (!challenge.matches("[0-9a-f]{40}")) return "server sent an invalid challenge";
        try {
            // Any throwable from joinServer ends the send with a fixed message, and no POST is
            // made.
            class_310.method_1551().method_73361().comp_837().joinServer(uuid, accessToken, challenge);
        } catch (Throwable t) {
            return "could not verify your account with Mojang (official accounts only)";
        }

        // The same name and challenge passed to joinServer go in the body, with on written as a
        // bare true or false.
        String body = "{\"name\":\"" + name + "\",\"challenge\":\"" + challenge + "\",\"enabled\":" + on + "}";
        var req = HttpRequest.newBuilder(URI.create(TierNames.base() + "/api/ranked-action"))
                .header("X-LordeBex-Token", token())
                .header("Content-Type", "application/json")
                .timeout(Duration.ofSeconds(15))
                .POST(HttpRequest.BodyPublishers.ofString(body))
                .build();
        HttpResponse<String> res = HTTP.send(req, HttpResponse.BodyHandlers.ofString());
        // null tells onPress the switch succeeded; any other status returns the trimmed body as
        // the error text.
        return res.statusCode() == 200 ? null : res.body().trim();
    }

    private static HttpResponse<String> get(String pathAndQuery) throws Exception {
        var req = HttpRequest.newBuilder(URI.create(TierNames.base() + pathAndQuery))
                .header("X-LordeBex-Token", token())
                .timeout(Duration.ofSeconds(10)).GET().build();
        return HTTP.send(req, HttpResponse.BodyHandlers.ofString());
    }

    private static String token() {
        var c = LordeBexClient.CONFIG;
        // Falls back when either the config or its token is null, so requests are still built in
        // both cases.
        return (c != null && c.token != null) ? c.token : "";
    }

    private static class_2561 label() {
        // Priority is busy first, then an active error, then the known state; a null state shows
        // green ON.
        if (busy) return text("Ranked Action : ...", GRAY);
        if (System.currentTimeMillis() < errorUntil) return text("Ranked Action : failed", RED);
        boolean on = state == null || state;
        return text("Ranked Action : " + (on ? "ON" : "OFF"), on ? GREEN : RED);
    }

    private static void setLabel() {
        // 通信はバックグラウンドスレッドで行うので、ボタンのラベルはメインスレッドで差し替える。
        class_310 c = class_310.method_1551();
        Runnable update = () -> { class_4185 b = button; if (b != null) b.method_25355(label()); };
        // With no client instance the update runs on the calling thread.
        if (c != null) c.execute(update); else update.run();
    }

    private static class_2561 text(String s, int rgb) {
        return class_2561.method_43470(s).method_10862(class_2583.field_24360.method_36139(rgb));
    }
}
