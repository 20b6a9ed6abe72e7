package dev.lordebex.mixin;

import dev.lordebex.TierNames;

import net.minecraft.class_1078;
import net.minecraft.class_5348;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

// Decorates every text passing through ClientLanguage with its tier before it's converted into
// its final formatted character sequence.
@Mixin(class_1078.class)
public abstract class ClientLanguageMixin {
    /**
     * Runs at HEAD, so the decorated component replaces the argument before any conversion reads
     * it.
     */
    @ModifyVariable(method = "method_30934(Lnet/minecraft/class_5348;)Lnet/minecraft/class_5481;", at = @At("HEAD"), argsOnly = true)
    private class_5348 lordebex$tierPrefix(class_5348 component) {
        return TierNames.decorate(component);
    }
}
