package net.minecraft;

/** Stand-in for the game's OrderedText: the characters in the order they are drawn. */
public record class_5481(String text) {
}
