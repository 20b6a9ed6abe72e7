package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import dev.lordebex.TierNames;

/** Stand-in for the game's MutableText: a literal piece with its style and the siblings appended to it. */
public class class_5250 implements class_2561 {
    private final String content;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;
    /** The language that the cached ordered text was made by. */
    private class_2477 field_39009;
    private class_5481 ordered;
    /** MutableComponentMixin's own field. */
    private int tierVersion;

    class_5250(String content) {
        this.content = content;
    }

    /** append */
    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    /** setStyle */
    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    @Override
    public <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 parent) {
        class_2583 own = style.method_27702(parent);
        Optional<T> result = visitor.accept(own, content);
        for (int i = 0; result.isEmpty() && i < siblings.size(); i++) {
            result = siblings.get(i).method_27658(visitor, own);
        }
        return result;
    }

    @Override
    public class_5481 method_30937() {
        // Unlike the game's MutableText, the cached ordered text is skipped entirely while
        // TierNames.suppressed() is true, and is rebuilt whenever TierNames.version() changes.
        if (TierNames.suppressed()) return class_2477.method_10517().method_30934(this); // MutableComponentMixin
        if (tierVersion != TierNames.version()) { tierVersion = TierNames.version(); field_39009 = null; } // MutableComponentMixin
        class_2477 language = class_2477.method_10517();
        if (field_39009 != language) {
            ordered = language.method_30934(this);
            field_39009 = language;
        }
        return ordered;
    }
}
