package net.minecraft;

/** Stand-in for the game's Hand. */
public enum class_1268 {
    /** MAIN_HAND */
    field_5808
}
