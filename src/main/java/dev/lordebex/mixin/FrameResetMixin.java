package dev.lordebex.mixin;

import dev.lordebex.TierNames;

import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Clears the tier suppression stack at the start of every rendered frame, so an unbalanced push
 *  can't leak into the next frame and keep tiers hidden. */
@Mixin(class_757.class)
public abstract class FrameResetMixin {
    /**
     * At HEAD the reset comes before this frame's render code pushes, so only leftovers from
     * earlier frames are cleared.
     */
    @Inject(method = "method_3192(Lnet/minecraft/class_9779;Z)V", at = @At("HEAD"))
    private void lordebex$reset(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
        TierNames.resetSuppress();
    }
}
