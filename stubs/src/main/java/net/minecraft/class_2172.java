package net.minecraft;

import java.util.Collection;

/** Stand-in for the game's CommandSource. */
public interface class_2172 {
    /** getPlayerNames */
    Collection<String> method_9262();
}
