package net.minecraft;

/** Stand-in for the game's GameMenuScreen (the pause screen), with its Back to Game button. */
public class class_433 extends class_437 {
    public class_433() {
        super(class_2561.method_43470("Game Menu"));
    }

    @Override
    protected void method_25426() {
        buttons.add(class_4185.method_46430(class_2561.method_43470("Back to Game"), b -> field_22787.method_1507(null))
                .method_46434(field_22789 / 2 - 102, field_22790 / 4 + 24, 204, 20).method_46431());
    }
}
