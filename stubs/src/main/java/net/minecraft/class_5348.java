package net.minecraft;

import java.util.Optional;

/** Stand-in for the game's StringVisitable: text that can be walked piece by piece, each piece with its style. */
public interface class_5348 {
    /** Walks the pieces in order; a visitor's non-empty answer stops the walk and is returned. */
    <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 style);

    /** The plain text of all pieces. */
    default String getString() {
        StringBuilder sb = new StringBuilder();
        method_27658((style, s) -> {
            sb.append(s);
            return Optional.empty();
        }, class_2583.field_24360);
        return sb.toString();
    }

    /** The game's StyledVisitor. */
    interface class_5246<T> {
        Optional<T> accept(class_2583 style, String text);
    }
}
