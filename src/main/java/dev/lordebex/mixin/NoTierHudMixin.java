/*
 * Puts two HUD draw methods, the sidebar scoreboard and the selected-item name, inside a push at
 * HEAD and a pop at RETURN on the TierNames suppression stack, so text drawn between them is shown
 * without tiers. Each push must be matched by a pop; FrameResetMixin clears the stack each frame
 * if one leaks.
 */
package dev.lordebex.mixin;

import dev.lordebex.TierNames;

import net.minecraft.class_266;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// The in-world HUD (sidebar scoreboard, selected-item-name above the hotbar) isn't a Screen, so it
// can't reuse NoTierScreenMixin's coverage.
@Mixin(class_329.class)
public abstract class NoTierHudMixin {

    /**
     * HEAD runs before any sidebar line is drawn, so every line sees the suppressed state.
     */
    @Inject(method = "method_1757(Lnet/minecraft/class_332;Lnet/minecraft/class_266;)V", at = @At("HEAD"))
    private void lordebex$sidebarBegin(class_332 graphics, class_266 objective, CallbackInfo ci) {
        TierNames.pushSuppress();
    }

    /**
     * A RETURN injection fires on each normal return but not when the method throws, so a throw
     * leaves the push in place until the next frame reset.
     */
    @Inject(method = "method_1757(Lnet/minecraft/class_332;Lnet/minecraft/class_266;)V", at = @At("RETURN"))
    private void lordebex$sidebarEnd(class_332 graphics, class_266 objective, CallbackInfo ci) {
        TierNames.popSuppress();
    }

    /**
     * The same push and pop pairing, applied to the item name shown above the hotbar.
     */
    @Inject(method = "method_1749(Lnet/minecraft/class_332;)V", at = @At("HEAD"))
    private void lordebex$itemNameBegin(class_332 graphics, CallbackInfo ci) {
        TierNames.pushSuppress();
    }

    @Inject(method = "method_1749(Lnet/minecraft/class_332;)V", at = @At("RETURN"))
    private void lordebex$itemNameEnd(class_332 graphics, CallbackInfo ci) {
        TierNames.popSuppress();
    }
}
