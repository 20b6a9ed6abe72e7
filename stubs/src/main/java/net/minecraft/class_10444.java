package net.minecraft;

/** Stand-in for the game's ItemRenderState: the item to draw. */
public record class_10444(class_1799 stack) {
    /** render */
    public void method_65604(class_4587 matrices, class_11659 queue, int light, int overlay, int seed) {
        queue.submitItem(matrices, stack);
    }
}
