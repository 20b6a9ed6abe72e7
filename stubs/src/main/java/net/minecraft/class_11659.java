package net.minecraft;

import org.joml.Vector3f;

/** Stand-in for the game's render command queue: it prints what it is given to draw. */
public class class_11659 {
    /** submitText */
    public void method_73478(class_4587 matrices, float x, float y, class_5481 text, boolean shadow,
            class_327.class_6415 layer, int light, int color, int background, int outline) {
        Vector3f at = matrices.top().transformPosition(new Vector3f(x, y, 0));
        System.out.printf("[render] text \"%s\" colour #%06X at (%.2f, %.2f, %.2f)%n", text.text(), color & 0xFFFFFF, at.x, at.y, at.z);
    }

    /** submitItem */
    public void submitItem(class_4587 matrices, class_1799 stack) {
        System.out.println("[render] item " + stack);
    }
}
