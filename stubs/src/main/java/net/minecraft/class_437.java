package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import dev.lordebex.TierNames;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

/** Stand-in for the game's Screen: a title and its buttons. */
public class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected int field_22789, field_22790;
    /** The buttons, in the order they were added (Fabric API reads them through Screens.getButtons). */
    public final List<class_4185> buttons = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** init(client, width, height); the end is Fabric API's AFTER_INIT hook. */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        buttons.clear();
        method_25426();
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    /** init: where a screen adds its own buttons. */
    protected void method_25426() {
    }

    /** renderWithTooltip */
    public void method_47413(class_332 context, int mouseX, int mouseY, float delta) {
        if (!(this instanceof class_408)) TierNames.pushSuppress(); // NoTierScreenMixin
        method_25394(context, mouseX, mouseY, delta);
        if (!(this instanceof class_408)) TierNames.popSuppress(); // NoTierScreenMixin
    }

    /** render: the title, then each button. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27534(field_22787.field_1772, field_22785, field_22789 / 2, 15, 0xFFFFFF);
        for (class_4185 button : buttons) button.method_25394(context, mouseX, mouseY, delta);
    }
}
