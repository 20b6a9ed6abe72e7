/*
 * Checks CombatTracker's counting rules two ways: directly, with a tracker whose engagement window
 * is 100 ms, and through the game classes, where damage, hurt and swing calls reach HitDetector
 * and LordeBexClient.TRACKER. The game-driven tests share that one static tracker, so each drains
 * it first to start from nothing. The last test points Reporter at a local HTTP server to see a
 * failed report come back into the tracker.
 */
package dev.lordebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;
import com.sun.net.httpserver.HttpServer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_746;

/** The rules of hit tracking, fed through the game's hooks where the game feeds them, and the report's error path. */
class HitTrackingTest {
    private static Path gameDir;
    private static class_310 mc;
    private static class_746 me;
    private final UUID a = UUID.randomUUID(), b = UUID.randomUUID();

    @BeforeAll
    static void start() throws Exception {
        // The game folder is set before the client is built, so the config written on start lands
        // where the first test reads it.
        gameDir = Files.createTempDirectory("game");
        FabricLoader.getInstance().setGameDir(gameDir);
        mc = new class_310(new class_320("Me", UUID.randomUUID(), "token"));
        mc.joinWorld();
        me = mc.field_1724;
    }

    private static class_1657 player(String name) {
        class_1657 p = new class_1657(new GameProfile(UUID.randomUUID(), name));
        mc.field_1687.addEntity(p);
        return p;
    }

    @Test
    void missingConfigIsWrittenWithItsDefaults() throws Exception {
        assertTrue(Files.readString(gameDir.resolve("config/lordebex.json")).contains("https://tier.example/api/report"));
        assertEquals("https://tier.example", TierNames.base());
    }

    @Test
    void hitsDealtAndTakenCountOnceAndOnlyWhenTheyAreOurs() {
        class_1657 bob = player("Bob"), carl = player("Carl"), dan = player("Dan");
        LordeBexClient.TRACKER.drain();
        // Bob is reported hurt twice for one hit; HitDetector.sameHit drops the second, which
        // comes within 300 ms, so dealt stays at 1.
        bob.method_48922(new class_1282(me, me));
        bob.method_5879(0f);
        // Carl has not been attacked yet, so a report without an attacker is not the local
        // player's hit, and sameHit does not note it either; the report after onLocalAttack below
        // counts.
        carl.method_5879(0f);
        // Dan is hit by some other entity, so he gets no tally at all.
        dan.method_48922(new class_1282(new class_1297(UUID.randomUUID()), me));
        me.method_48922(new class_1282(bob, bob));
        // A report on the local player with no player attacker counts as nothing taken.
        me.method_5879(0f);
        HitDetector.onLocalAttack(carl);
        carl.method_5879(0f);

        Map<UUID, CombatTracker.Tally> batch = LordeBexClient.TRACKER.drain();
        assertEquals(1, batch.get(bob.method_5667()).dealt);
        assertEquals(1, batch.get(bob.method_5667()).taken);
        assertEquals(1, batch.get(carl.method_5667()).dealt);
        assertNull(batch.get(dan.method_5667()));
    }

    @Test
    void swingsWithTheAttackKeyGoToThePlayerAttackedLast() {
        class_1657 eve = player("Eve"), fay = player("Fay");
        LordeBexClient.TRACKER.drain();
        mc.field_1690.field_1886.method_23481(true);
        mc.field_1761.method_2918(me, eve);
        me.method_23667(class_1268.field_5808, false);
        mc.field_1761.method_2918(me, fay);
        me.method_23667(class_1268.field_5808, false);
        me.method_23667(class_1268.field_5808, false);
        // Fay's own swing and the swing after the attack key is released add nothing, which leaves
        // Fay at two.
        fay.method_23667(class_1268.field_5808, false);
        mc.field_1690.field_1886.method_23481(false);
        me.method_23667(class_1268.field_5808, false);

        Map<UUID, CombatTracker.Tally> batch = LordeBexClient.TRACKER.drain();
        assertEquals(1, batch.get(eve.method_5667()).swings);
        assertEquals(2, batch.get(fay.method_5667()).swings);
    }

    @Test
    void combosStreaksAndFights() throws Exception {
        // Trace with a 100 ms window: A's combo runs 1, 2, 3 (one streak, maxCombo 3), is reset by
        // the hit taken, then reaches 2; after the 200 ms sleep the next hit starts a second
        // fight, for 6 dealt in all.
        CombatTracker t = new CombatTracker(100);
        t.onDealt(a, "A");
        t.onDealt(a, "A");
        t.onDealt(b, "B");
        t.onDealt(a, "A");
        t.onTaken(a, "A");
        t.onDealt(a, "A");
        t.onDealt(a, "A");
        assertEquals(List.of("A", "B"), t.engagedNames());
        Thread.sleep(200);
        assertEquals(List.of(), t.engagedNames());
        t.onDealt(a, "A");

        CombatTracker.Tally tally = t.drain().get(a);
        assertEquals(6, tally.dealt);
        assertEquals(1, tally.taken);
        assertEquals(2, tally.fights);
        assertEquals(3, tally.maxCombo);
        assertEquals(1, tally.streaks);
    }

    @Test
    void drainHandsOverAndRestoreMergesBack() {
        CombatTracker t = new CombatTracker();
        t.onCrit(a);
        t.onLocalSwing();
        assertTrue(t.drain().isEmpty());
        t.onAttack(a, "A");
        // This crit counts because onAttack registered A; the crit above was dropped, as was the
        // swing with no target.
        t.onCrit(a);
        t.onDealt(a, "A");
        t.onDealt(a, "A");
        Map<UUID, CombatTracker.Tally> batch = t.drain();
        assertTrue(t.drain().isEmpty());
        // A's combo survives the drain, so this third hit makes a streak and maxCombo 3 in the new
        // tally; restore then adds the drained 2 dealt, 1 crit and 1 fight.
        t.onDealt(a, "A");
        t.restore(batch);

        CombatTracker.Tally tally = t.drain().get(a);
        assertEquals(3, tally.dealt);
        assertEquals(1, tally.crits);
        assertEquals(1, tally.fights);
        assertEquals(3, tally.maxCombo);
        assertEquals(1, tally.streaks);
    }

    @Test
    void aReportAnsweredWith5xxOrNotDeliveredIsPutBack() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        http.start();
        LordeBexConfig cfg = new LordeBexConfig();
        cfg.endpoint = "http://127.0.0.1:" + http.getAddress().getPort() + "/api/report";
        CombatTracker t = new CombatTracker();
        t.onDealt(a, "A");

        Reporter.send(mc, cfg, t);
        Map<UUID, CombatTracker.Tally> back = putBack(t);
        assertEquals(1, back.get(a).dealt);

        http.stop(0);
        // putBack drained the batch, so it is restored before the second send, this time to a
        // stopped server.
        t.restore(back);
        Reporter.send(mc, cfg, t);
        assertEquals(1, putBack(t).get(a).dealt);
    }

    private static Map<UUID, CombatTracker.Tally> putBack(CombatTracker t) {
        AtomicReference<Map<UUID, CombatTracker.Tally>> got = new AtomicReference<>(Map.of());
        // updateAndGet keeps the first non-empty drain, so a later poll cannot swap it for an
        // empty map; polling is needed because the batch comes back on another thread.
        Harness.await(() -> !got.updateAndGet(m -> m.isEmpty() ? t.drain() : m).isEmpty(), "the batch put back");
        return got.get();
    }
}
