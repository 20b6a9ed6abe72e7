/*
 * Collects swing and critical-hit signals for CombatTracker and writes the resulting counters into
 * Reporter's per-opponent JSON. onSwing counts only the local player's swings made while
 * field_1886.method_1434() is true. Crits are matched by time: onLocalAttack remembers the last
 * target's UUID and the moment of the attack, and onIncoming hands animation packets with ID 4 to
 * the main thread. There onCritMain credits a crit only when that entity is the remembered target
 * and the attack was at most 600 ms earlier.
 */
package dev.lordebex;

import com.google.gson.JsonObject;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2596;
import net.minecraft.class_2616;
import net.minecraft.class_310;

/**
 * スキル指標（スイング数・クリティカル）を拾うフック。
 */
public final class SkillHooks {
    private SkillHooks() {}

    /** 自キャラのスイング(左クリック1回)を拾う。 */
    public static void onSwing(class_1309 entity) {
        try {
            var mc = class_310.method_1551();
            if (mc == null || mc.field_1724 == null) return;
            if (entity != mc.field_1724) return;            // 自分以外の腕振りは無視
            if (mc.field_1690 == null || mc.field_1690.field_1886 == null
                    || !mc.field_1690.field_1886.method_1434()) return; // クリックなし=採掘等

            LordeBexClient.TRACKER.onLocalSwing();
        } catch (Throwable ignored) {}
    }

    /**
     * These keys sit beside uuid, name, dealt, taken and fights in each opponent object.
     */
    public static void addTo(JsonObject o, CombatTracker.Tally t) {
        o.addProperty("swings", t.swings);
        o.addProperty("streaks", t.streaks);
        o.addProperty("max_combo", t.maxCombo);
        o.addProperty("crits", t.crits);
    }

    // ===== クリティカル効果の受信を検知（対人・非公式の近似） =====
    // アニメーションID 4 = クリティカル効果
    private static final int ANIM_CRIT = 4;

    // 直近の自撃時ターゲット（メインスレッド限定）
    private static volatile UUID lastAttackTarget;
    /**
     * Until the first attack lastAttackTarget is null, so no crit can match.
     */
    private static volatile long lastAttackAt;
    /** 自分→指定entityの攻撃を直近に行ったことの記録。 */
    public static void onLocalAttack(class_1297 target) {
        try { if (target == null) return;
            lastAttackTarget = target.method_5667(); lastAttackAt = System.currentTimeMillis(); }
        catch (Throwable ignored) {}
    }

    /** ネット受信スレッド。重いことはここでやらずメインへ。 */
    public static void onIncoming(class_2596<?> packet) {
        try {
            if (!(packet instanceof class_2616 anim)) return;
            if (anim.method_11267() != ANIM_CRIT) return;
            int entityId = anim.method_11269();
            class_310 mc = class_310.method_1551();
            if (mc == null) return;
            // Only the entity ID is captured here; the world lookup waits for the main thread.
            mc.execute(() -> onCritMain(mc, entityId));
        } catch (Throwable ignored) {}
    }

    private static void onCritMain(class_310 mc, int entityId) {
        try {
            if (mc.field_1687 == null) return;
            var e = mc.field_1687.method_8469(entityId);
            if (e == null) return;
            UUID u = e.method_5667();
            if (u == null || !u.equals(lastAttackTarget)) return;
            // Example: an attack at t=1000 with the crit handled at t=1500 counts; at t=1700 it is
            // 700 ms late and ignored.
            if (System.currentTimeMillis() - lastAttackAt > 600) return;
            LordeBexClient.TRACKER.onCrit(u);
        } catch (Throwable ignored) {}
    }
}
