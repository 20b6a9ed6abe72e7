/*
 * Decorates text with its tier before the string splitter measures or wraps it, so layout is
 * computed on the same decorated text that ClientLanguageMixin produces for drawing.
 */
package dev.lordebex.mixin;

import dev.lordebex.TierNames;

import net.minecraft.class_5225;
import net.minecraft.class_5348;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_5225.class)
public abstract class StringSplitterMixin {

    /**
     * Width measurement. Without it, an added tier would be drawn but not counted, and aligned
     * text would be offset.
     */
    @ModifyVariable(method = "method_27488(Lnet/minecraft/class_5348;)F", at = @At("HEAD"), argsOnly = true)
    private class_5348 lordebex$width(class_5348 text) {
        return TierNames.decorate(text);
    }

    @ModifyVariable(method = "method_29971(Lnet/minecraft/class_5348;ILnet/minecraft/class_2583;Ljava/util/function/BiConsumer;)V", at = @At("HEAD"), argsOnly = true)
    private class_5348 lordebex$split(class_5348 text) {
        return TierNames.decorate(text);
    }
}
