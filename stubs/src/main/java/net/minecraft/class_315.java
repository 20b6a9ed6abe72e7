package net.minecraft;

/** Stand-in for the game's GameOptions: the attack key. */
public class class_315 {
    /** attackKey */
    public final class_304 field_1886 = new class_304();
}
