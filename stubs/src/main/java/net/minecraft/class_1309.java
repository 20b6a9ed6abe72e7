package net.minecraft;

import java.util.UUID;

import dev.lordebex.HitDetector;

/** Stand-in for the game's LivingEntity: where the server's damage reports and the swings arrive. */
public class class_1309 extends class_1297 {
    public class_1309(UUID uuid) {
        super(uuid);
    }

    /** onDamaged: the server's damage event, with its cause. */
    public void method_48922(class_1282 source) {
        HitDetector.onHurt(this, source.method_5529(), source.method_5529() != null && source.method_5526() == source.method_5529()); // LivingEntityMixin
    }

    /** animateDamage: the hurt animation. */
    public void method_5879(float yaw) {
        HitDetector.onHurt(this, null, true); // LivingEntityMixin
    }

    /** swingHand */
    public void method_23667(class_1268 hand, boolean fromServer) {
        HitDetector.onSwing(this); // LivingEntityMixin
    }
}
