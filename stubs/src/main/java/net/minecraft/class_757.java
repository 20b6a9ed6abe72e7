package net.minecraft;

import dev.lordebex.TierNames;

/** Stand-in for the game's GameRenderer: a frame is the HUD, the open screen and the floating item. */
public class class_757 {
    private final class_4603 overlay = new class_4603();

    /** showFloatingItem */
    public void method_3189(class_1799 stack) {
        System.out.println("[floating item] " + stack);
        overlay.field_59972 = stack;
    }

    /** render */
    public void method_3192(class_9779 tickCounter, boolean tick) {
        TierNames.resetSuppress(); // FrameResetMixin
        class_310 client = class_310.method_1551();
        class_332 context = new class_332();
        client.field_1705.method_1753(context, tickCounter);
        if (client.field_1755 != null) client.field_1755.method_47413(context, 0, 0, 0f);
        overlay.method_70939(new class_4587(), 0f, new class_11659());
    }
}
