package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game's DrawContext: it keeps the text that would be drawn, in order, for the stand-in client to print. */
public class class_332 {
    public final List<String> lines = new ArrayList<>();

    /** drawText */
    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        class_5481 ordered = text.method_30937();
        lines.add(ordered.text());
        return x + renderer.method_30880(ordered);
    }

    /** drawCenteredTextWithShadow */
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_51439(renderer, text, centerX - renderer.method_27525(text) / 2, y, color, true);
    }
}
