package net.minecraft;

import dev.lordebex.HitDetector;
import dev.lordebex.mixin.InteractPacketAccessor;

/** Stand-in for the game's PlayerInteractEntityC2SPacket, with the accessor the mod's mixin adds to it. */
public class class_2824 implements class_2596<Object>, InteractPacketAccessor {
    private final int field_12870;

    private class_2824(int entityId) {
        this.field_12870 = entityId;
    }

    /** attack */
    public static class_2824 method_34206(class_1297 entity, boolean playerSneaking) {
        HitDetector.onLocalAttack(entity); // InteractPacketMixin
        return new class_2824(entity.method_5628());
    }

    @Override
    public int lordebex$getEntityId() { // InteractPacketAccessor
        return field_12870;
    }
}
