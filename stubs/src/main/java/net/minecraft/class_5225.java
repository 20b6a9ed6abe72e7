package net.minecraft;

import java.util.function.BiConsumer;

import dev.lordebex.TierNames;

/** Stand-in for the game's TextHandler: every character is one glyph wide, and lines are not broken. */
public class class_5225 {
    /** getWidth */
    public float method_27488(class_5348 text) {
        text = TierNames.decorate(text); // StringSplitterMixin
        return text.getString().length() * class_327.GLYPH_WIDTH;
    }

    /** wrapLines: the stand-in hands on the whole text as one line. */
    public void method_29971(class_5348 text, int maxWidth, class_2583 style, BiConsumer<class_5348, Boolean> lines) {
        text = TierNames.decorate(text); // StringSplitterMixin
        lines.accept(text, false);
    }
}
