package net.minecraft;

import dev.lordebex.TierNames;

/** Stand-in for the game's InGameOverlayRenderer: it draws the floating item, here for one frame. */
public class class_4603 {
    /** The floating item, until it has been drawn. */
    class_1799 field_59972;

    /** renderFloatingItem */
    public void method_70939(class_4587 matrices, float tickProgress, class_11659 queue) {
        class_1799 stack = field_59972;
        if (stack == null) return;
        field_59972 = null;
        matrices.method_22903();
        matrices.method_46416(0f, 0f, -50f);
        String tier = TierNames.activationTier(stack); // TierActivationMixin
        if (tier != null) { TierNames.drawActivationText(matrices, queue, tier); matrices.method_22909(); return; } // TierActivationMixin
        new class_10444(stack).method_65604(matrices, queue, 15728880, 0, 0);
        matrices.method_22909();
    }
}
