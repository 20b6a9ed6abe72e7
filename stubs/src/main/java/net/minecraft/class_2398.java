package net.minecraft;

/** Stand-in for the game's ParticleTypes: a particle type is its id here. */
public final class class_2398 {
    /** TOTEM_OF_UNDYING */
    public static final String field_11220 = "minecraft:totem_of_undying";
}
