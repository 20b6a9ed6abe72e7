/*
 * Hooks the client's game-mode attack call so HitDetector learns which entity the local player
 * attacked.
 */
package dev.lordebex.mixin;

import dev.lordebex.HitDetector;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_636.class)
public abstract class MultiPlayerGameModeMixin {

    /** Reports the entity the local player attacks to {@link HitDetector}. */
    @Inject(method = "method_2918", at = @At("HEAD"))
    private void lordebex$onAttack(class_1657 player, class_1297 target, CallbackInfo ci) {
        // Runs at HEAD, so the report comes before the attack itself is handled; the attacking
        // player argument is not passed on.
        HitDetector.onLocalAttack(target);
    }
}
