package net.minecraft;

import dev.lordebex.HitDetector;

/** Stand-in for the game's ClientPlayerInteractionManager. */
public class class_636 {
    private final class_2535 connection;

    public class_636(class_2535 connection) {
        this.connection = connection;
    }

    /** attackEntity */
    public void method_2918(class_1657 player, class_1297 target) {
        HitDetector.onLocalAttack(target); // MultiPlayerGameModeMixin
        // Only the packet is sent; the game also attacks the target client-side.
        connection.method_10743(class_2824.method_34206(target, false));
    }
}
