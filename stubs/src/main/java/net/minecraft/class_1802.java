package net.minecraft;

/** Stand-in for the game's Items: an item is its id here. */
public final class class_1802 {
    /** TOTEM_OF_UNDYING */
    public static final String field_8288 = "minecraft:totem_of_undying";
}
