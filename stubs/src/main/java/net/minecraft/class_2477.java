package net.minecraft;

/** Stand-in for the game's Language: the one in use orders text for drawing. */
public class class_2477 {
    private static volatile class_2477 instance = new class_2477();

    /** getInstance */
    public static class_2477 method_10517() {
        return instance;
    }

    /** setInstance */
    public static void method_10518(class_2477 language) {
        instance = language;
    }

    /** reorder: text is read left to right here, so its pieces in order. */
    public class_5481 method_30934(class_5348 text) {
        return new class_5481(text.getString());
    }
}
