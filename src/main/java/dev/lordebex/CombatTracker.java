package dev.lordebex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Per-opponent tallies of the local player's fights, kept until Reporter drains them. Used from the client thread
 * and from the HTTP thread (restore), so every method is synchronized.
 */
public final class CombatTracker {
    /** A player stays engaged this long after the last hit either way. */
    private static final long ENGAGED_MS = 10_000;
    /** A combo that reaches this many hits counts as one streak. */
    private static final int STREAK_HITS = 3;

    /** What happened against one opponent since the last drain. */
    public static final class Tally {
        public final String name;
        public int dealt, taken, fights, swings, streaks, maxCombo, crits;

        Tally(String name) {
            this.name = name;
        }
    }

    /** A player attacked or fought: when the last hit either way landed, and the hits dealt since the last one taken. */
    private static final class Opponent {
        final String name;
        long lastHitAt = Long.MIN_VALUE / 2;
        int combo;

        Opponent(String name) {
            this.name = name;
        }
    }

    private final long engagedMs;
    private final Map<UUID, Opponent> opponents = new HashMap<>();
    private Map<UUID, Tally> pending = new HashMap<>();
    /** The player attacked last; swings go to them. */
    private UUID target;
    private long targetAt;

    public CombatTracker() {
        this(ENGAGED_MS);
    }

    CombatTracker(long engagedMs) {
        this.engagedMs = engagedMs;
    }

    /** The local player attacked this player; hits are counted only once they land. */
    public synchronized void onAttack(UUID id, String name) {
        opponent(id, name);
        target = id;
        targetAt = System.currentTimeMillis();
    }

    public synchronized void onDealt(UUID id, String name) {
        Opponent o = engage(id, name);
        Tally t = tally(id);
        t.dealt++;
        o.combo++;
        if (o.combo == STREAK_HITS) t.streaks++;
        t.maxCombo = Math.max(t.maxCombo, o.combo);
    }

    public synchronized void onTaken(UUID id, String name) {
        engage(id, name).combo = 0;
        tally(id).taken++;
    }

    /** A swing with the attack key, counted for the player attacked last while the fight with them is on. */
    public synchronized void onLocalSwing() {
        if (target != null && System.currentTimeMillis() - targetAt <= engagedMs) tally(target).swings++;
    }

    /** A critical hit on a player the local player has attacked. */
    public synchronized void onCrit(UUID id) {
        if (opponents.containsKey(id)) tally(id).crits++;
    }

    /** The names of the players hit by or hitting the local player lately, sorted. */
    public synchronized List<String> engagedNames() {
        long now = System.currentTimeMillis();
        List<String> names = new ArrayList<>();
        for (Opponent o : opponents.values()) {
            if (now - o.lastHitAt <= engagedMs) names.add(o.name);
        }
        Collections.sort(names);
        return names;
    }

    /** Hands over what happened since the last drain, and starts afresh. */
    public synchronized Map<UUID, Tally> drain() {
        Map<UUID, Tally> out = pending;
        pending = new HashMap<>();
        return out;
    }

    /** Puts back a batch that could not be sent, so it goes with a later one. */
    public synchronized void restore(Map<UUID, Tally> batch) {
        batch.forEach((id, b) -> {
            Tally t = pending.computeIfAbsent(id, k -> new Tally(b.name));
            t.dealt += b.dealt;
            t.taken += b.taken;
            t.fights += b.fights;
            t.swings += b.swings;
            t.streaks += b.streaks;
            t.crits += b.crits;
            t.maxCombo = Math.max(t.maxCombo, b.maxCombo);
        });
    }

    private Opponent opponent(UUID id, String name) {
        return opponents.computeIfAbsent(id, k -> new Opponent(name));
    }

    /** Notes a hit either way; a player not engaged until now starts a new fight. */
    private Opponent engage(UUID id, String name) {
        Opponent o = opponent(id, name);
        long now = System.currentTimeMillis();
        if (now - o.lastHitAt > engagedMs) {
            tally(id).fights++;
            o.combo = 0;
        }
        o.lastHitAt = now;
        return o;
    }

    private Tally tally(UUID id) {
        return pending.computeIfAbsent(id, k -> new Tally(opponents.get(id).name));
    }
}
