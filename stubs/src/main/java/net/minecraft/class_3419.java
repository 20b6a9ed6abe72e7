package net.minecraft;

/** Stand-in for the game's SoundCategory. */
public enum class_3419 {
    /** PLAYERS */
    field_15248
}
