package net.minecraft;

/** Stand-in for the game's SoundEvents: a sound is its id here. */
public final class class_3417 {
    /** ITEM_TOTEM_USE */
    public static final String field_14931 = "minecraft:item.totem.use";
}
