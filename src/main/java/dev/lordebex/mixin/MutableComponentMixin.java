package dev.lordebex.mixin;

import dev.lordebex.TierNames;

import net.minecraft.class_2477;
import net.minecraft.class_5250;
import net.minecraft.class_5348;
import net.minecraft.class_5481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Drops the component's cached visual order whenever the TierNames version changes, so it gets
// rebuilt with the current tiers; while suppressed, a freshly built visual order is returned instead.
@Mixin(class_5250.class)
public abstract class MutableComponentMixin {
    @Shadow private class_2477 field_39009;

    /**
     * Starts at zero, so the first call drops the cache only if TierNames.version() is nonzero.
     */
    @Unique private int lordebex$tierVersion;

    /**
     * While suppressed the version is not recorded, so the next unsuppressed call still compares
     * against the last version seen.
     */
    @Inject(method = "method_30937()Lnet/minecraft/class_5481;", at = @At("HEAD"), cancellable = true)
    private void lordebex$refresh(CallbackInfoReturnable<class_5481> cir) {
        if (TierNames.suppressed()) {
            // Bypass the cache so the suppressed state never gets stored in it.
            cir.setReturnValue(class_2477.method_10517().method_30934((class_5348) this));
            return;
        }
        int version = TierNames.version();
        if (version != lordebex$tierVersion) {
            lordebex$tierVersion = version;
            // Clearing the cache before the original method runs forces it to rebuild the visual
            // order.
            field_39009 = null;
        }
    }
}
