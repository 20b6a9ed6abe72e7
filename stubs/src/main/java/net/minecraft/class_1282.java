package net.minecraft;

/** Stand-in for the game's DamageSource: the entity that dealt the damage (method_5526, getSource) and the one that caused it (method_5529, getAttacker). */
public record class_1282(class_1297 method_5526, class_1297 method_5529) {
}
