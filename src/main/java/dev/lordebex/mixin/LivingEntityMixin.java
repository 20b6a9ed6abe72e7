package dev.lordebex.mixin;

import dev.lordebex.HitDetector;

import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports hits landing on this living entity (damage events with their cause, the hurt animation)
 *  and its swings to HitDetector. */
@Mixin(class_1309.class)
public abstract class LivingEntityMixin {

    @Inject(method = "method_48922", at = @At("HEAD"))
    private void lordebex$onDamageEvent(class_1282 source, CallbackInfo ci) {
        // Null for damage without an entity cause, which also makes direct false.
        class_1297 attacker = source.method_5529();
        // Direct when the attacker is also the immediate source (not a projectile or similar).
        boolean direct = attacker != null && source.method_5526() == attacker;
        HitDetector.onHurt((class_1309) (Object) this, attacker, direct);
    }

    /**
     * The hurt animation carries no source, so the attacker is null and the hit is counted as
     * direct.
     */
    @Inject(method = "method_5879", at = @At("HEAD"))
    private void lordebex$onAnimateHurt(float yaw, CallbackInfo ci) {
        HitDetector.onHurt((class_1309) (Object) this, null, true);
    }

    /**
     * Fires for every swing, whether or not the server reported it.
     */
    @Inject(method = "method_23667(Lnet/minecraft/class_1268;Z)V", at = @At("HEAD"))
    private void lordebex$onSwing(class_1268 hand, boolean fromServer, CallbackInfo ci) {
        HitDetector.onSwing((class_1309) (Object) this);
    }
}
