package net.minecraft;

/** Stand-in for the game's Text. */
public interface class_2561 extends class_5348 {
    /** empty */
    static class_5250 method_43473() {
        return new class_5250("");
    }

    /** literal */
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    /** asOrderedText */
    class_5481 method_30937();
}
