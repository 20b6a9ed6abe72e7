/*
 * Puts each screen's render call inside a TierNames suppression push and pop, so text drawn by
 * screens loses its tiers. The HUD and the command suggestion list have their own mixins because
 * they are not screens.
 */
package dev.lordebex.mixin;

import dev.lordebex.TierNames;

import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_437.class)
public abstract class NoTierScreenMixin {

    @Inject(method = "method_47413(Lnet/minecraft/class_332;IIF)V", at = @At("HEAD"))
    private void lordebex$begin(class_332 graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // The chat screen keeps showing tiers; every other screen suppresses them.
        if (!((Object) this instanceof class_408)) TierNames.pushSuppress();
    }

    @Inject(method = "method_47413(Lnet/minecraft/class_332;IIF)V", at = @At("RETURN"))
    private void lordebex$end(class_332 graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // This check must match the one at HEAD exactly, or a chat screen would pop a push it
        // never made and other screens would leave their push on the stack.
        if (!((Object) this instanceof class_408)) TierNames.popSuppress();
    }
}
