/*
 * Pushes tier suppression when the command suggestion list starts drawing and pops it when drawing
 * returns, so the entries lose their tiers even though the surrounding chat screen keeps them
 * visible.
 */
package dev.lordebex.mixin;

import dev.lordebex.TierNames;

import net.minecraft.class_332;
import net.minecraft.class_4717;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// The chat screen's command autocomplete dropdown isn't a Screen, so it can't reuse NoTierScreenMixin's coverage.
@Mixin(class_4717.class)
public abstract class NoTierSuggestionsMixin {
    @Inject(method = "method_23923(Lnet/minecraft/class_332;II)V", at = @At("HEAD"))
    private void lordebex$begin(class_332 graphics, int mouseX, int mouseY, CallbackInfo ci) {
        TierNames.pushSuppress();
    }

    @Inject(method = "method_23923(Lnet/minecraft/class_332;II)V", at = @At("RETURN"))
    private void lordebex$end(class_332 graphics, int mouseX, int mouseY, CallbackInfo ci) {
        // Balances the HEAD push. Nesting under other pushes works because suppression is kept as
        // a stack.
        TierNames.popSuppress();
    }
}
