package dev.lordebex.mixin;

import dev.lordebex.TierNames;

import net.minecraft.class_11659;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Replaces the item drawn in the item activation animation with tier text when the activated
 *  item has a tier; other items render unchanged. */
@Mixin(class_4603.class)
public abstract class TierActivationMixin {
    @Shadow private class_1799 field_59972;

    /**
     * Injects just before the item render call, so cancelling skips that call and the rest of the
     * method.
     */
    @Inject(method = "method_70939(Lnet/minecraft/class_4587;FLnet/minecraft/class_11659;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_10444;method_65604(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;III)V"),
            cancellable = true)
    private void lordebex$tierInsteadOfItem(class_4587 matrices, float tickProgress, class_11659 queue, CallbackInfo ci) {
        String tier = TierNames.activationTier(field_59972);
        // Without a tier, return without cancelling, so the item renders normally.
        if (tier == null) return;
        TierNames.drawActivationText(matrices, queue, tier);
        matrices.method_22909();   // pop the pose the cancelled rest of the method would have popped
        ci.cancel();
    }
}
