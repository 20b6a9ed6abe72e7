package dev.lordebex.mixin;

import net.minecraft.class_2824;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the targeted entity's id from an interact packet. */
@Mixin(class_2824.class)
public interface InteractPacketAccessor {
    /**
     * The field name must match the mapped packet field exactly.
     */
    @Accessor("field_12870")
    int lordebex$getEntityId();
}
