package dev.lordebex;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_746;

/** Turns the game's attacks, damage reports and swings into hits dealt and taken for LordeBexClient.TRACKER (client thread). */
public final class HitDetector {
    private HitDetector() {}

    /** A hurt animation this soon after the local player attacked that entity is the local player's hit. */
    private static final long ATTACK_MATCH_MS = 1000;
    /** The damage event and the hurt animation of one hit arrive this close together; a second report is the same hit. */
    private static final long SAME_HIT_MS = 300;

    private static class_1297 lastTarget;
    private static long lastAttackAt;
    /** When each entity's last counted hit landed. */
    private static final Map<class_1309, Long> lastHitAt = new WeakHashMap<>();

    public static void onLocalAttack(class_1297 target) {
        SkillHooks.onLocalAttack(target);
        if (target == null) return;
        lastTarget = target;
        lastAttackAt = System.currentTimeMillis();
        class_310 mc = class_310.method_1551();
        if (target instanceof class_1657 player && mc != null && target != mc.field_1724) {
            LordeBexClient.TRACKER.onAttack(player.method_5667(), player.method_7334().name());
        }
    }

    /** A damage event (with its attacker, or null) or a hurt animation (attacker null, direct) on a living entity. */
    public static void onHurt(class_1309 victim, class_1297 attacker, boolean direct) {
        class_310 mc = class_310.method_1551();
        class_746 me = mc == null ? null : mc.field_1724;
        if (me == null || victim == null) return;
        long now = System.currentTimeMillis();
        if (victim == me) {
            if (!(attacker instanceof class_1657 from) || attacker == me || sameHit(victim, now)) return;
            LordeBexClient.TRACKER.onTaken(from.method_5667(), from.method_7334().name());
        } else if (victim instanceof class_1657 to) {
            boolean mine = attacker == me ? direct
                    : attacker == null && victim == lastTarget && now - lastAttackAt <= ATTACK_MATCH_MS;
            if (!mine || sameHit(victim, now)) return;
            LordeBexClient.TRACKER.onDealt(to.method_5667(), to.method_7334().name());
        }
    }

    public static void onSwing(class_1309 entity) {
        SkillHooks.onSwing(entity);
    }

    /** True when a hit on this victim was counted a moment ago; otherwise notes this one. */
    private static boolean sameHit(class_1309 victim, long now) {
        Long last = lastHitAt.get(victim);
        if (last != null && now - last < SAME_HIT_MS) return true;
        lastHitAt.put(victim, now);
        return false;
    }
}
