package net.minecraft;

import dev.lordebex.TierNames;

/** Stand-in for the game's InGameHud: the chat, the held item's name and the sidebar. */
public class class_329 {
    private final class_338 chat = new class_338();

    /** getChatHud */
    public class_338 method_1743() {
        return chat;
    }

    /** render: the stand-in's world has no scoreboard, so no sidebar. */
    public void method_1753(class_332 context, class_9779 tickCounter) {
        method_1749(context);
    }

    /** renderScoreboardSidebar */
    public void method_1757(class_332 context, class_266 objective) {
        TierNames.pushSuppress(); // NoTierHudMixin
        context.method_51439(class_310.method_1551().field_1772, objective.title(), 0, 0, 0xFFFFFF, false);
        TierNames.popSuppress(); // NoTierHudMixin
    }

    /** renderHeldItemTooltip: the stand-in's player holds nothing, so no name is drawn. */
    public void method_1749(class_332 context) {
        TierNames.pushSuppress(); // NoTierHudMixin
        TierNames.popSuppress(); // NoTierHudMixin
    }
}
