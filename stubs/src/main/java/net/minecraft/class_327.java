package net.minecraft;

/** Stand-in for the game's TextRenderer: it measures text and hands its handler on; it draws nothing. */
public class class_327 {
    static final int GLYPH_WIDTH = 6;

    private final class_5225 handler = new class_5225();

    /** getWidth(StringVisitable) */
    public int method_27525(class_5348 text) {
        return (int) handler.method_27488(text);
    }

    /** getWidth(OrderedText) */
    public int method_30880(class_5481 text) {
        return text.text().length() * GLYPH_WIDTH;
    }

    /** getTextHandler */
    public class_5225 method_27527() {
        return handler;
    }

    /** The game's TextLayerType. */
    public enum class_6415 {
        field_33993
    }
}
