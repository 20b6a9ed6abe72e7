package net.minecraft;

/** Stand-in for the game's ItemStack: one item, named by its id. */
public final class class_1799 {
    private final String item;

    public class_1799(String item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return item;
    }
}
