package dev.lordebex.mixin;

import dev.lordebex.HitDetector;

import net.minecraft.class_1297;
import net.minecraft.class_2824;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Reports a local attack the moment an attack interact packet is created for the target. */
@Mixin(class_2824.class)
public abstract class InteractPacketMixin {
    /**
     * Static factory hooked at HEAD, so the target is reported before the packet is built; the
     * secondary-action flag is ignored.
     */
    @Inject(method = "method_34206", at = @At("HEAD"))
    private static void lordebex$onCreateAttack(class_1297 target, boolean usingSecondaryAction, CallbackInfoReturnable<class_2824> cir) {
        HitDetector.onLocalAttack(target);
    }
}
