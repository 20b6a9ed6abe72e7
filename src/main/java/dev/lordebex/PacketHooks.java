package dev.lordebex;

import dev.lordebex.mixin.InteractPacketAccessor;

import net.minecraft.class_1297;
import net.minecraft.class_2596;
import net.minecraft.class_2824;
import net.minecraft.class_310;

/** Outgoing packets, seen on the network thread as they are encoded. */
public final class PacketHooks {
    private PacketHooks() {}

    /** An interact packet names its target by id; the attack is recorded on the client thread, where the entity is looked up. */
    public static void onOutgoing(class_2596<?> packet) {
        try {
            if (!(packet instanceof class_2824)) return;
            int entityId = ((InteractPacketAccessor) packet).lordebex$getEntityId();
            class_310 mc = class_310.method_1551();
            if (mc == null) return;
            mc.execute(() -> {
                class_1297 target = mc.field_1687 == null ? null : mc.field_1687.method_8469(entityId);
                if (target != null) HitDetector.onLocalAttack(target);
            });
        } catch (Throwable ignored) {}
    }
}
