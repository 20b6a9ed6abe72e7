package net.minecraft;

/** Stand-in for the game's KeyBinding. */
public class class_304 {
    private volatile boolean pressed;

    /** isPressed */
    public boolean method_1434() {
        return pressed;
    }

    /** setPressed */
    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }
}
