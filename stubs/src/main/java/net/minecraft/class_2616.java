package net.minecraft;

/** Stand-in for the game's EntityAnimationS2CPacket: the entity's id (method_11269) and the animation (method_11267; 4 is a critical hit). */
public record class_2616(int method_11269, int method_11267) implements class_2596<Object> {
}
