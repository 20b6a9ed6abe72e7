package net.minecraft;

/** Stand-in for the game's ScoreboardObjective: its display name. */
public record class_266(class_2561 title) {
}
