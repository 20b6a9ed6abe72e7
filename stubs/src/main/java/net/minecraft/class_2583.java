package net.minecraft;

/** Stand-in for the game's Style: here only the colour, which a piece without one takes from its parent. */
public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null);

    private final Integer color;

    private class_2583(Integer color) {
        this.color = color;
    }

    /** withColor */
    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb);
    }

    /** withParent */
    public class_2583 method_27702(class_2583 parent) {
        return color != null ? this : parent;
    }
}
