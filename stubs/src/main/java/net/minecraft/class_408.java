package net.minecraft;

/** Stand-in for the game's ChatScreen: the typed line and, for a command, its completion list. */
public class class_408 extends class_437 {
    private final class_4717 suggestor;

    public class_408(String text) {
        super(class_2561.method_43470("Chat"));
        suggestor = new class_4717(text);
    }

    @Override
    protected void method_25426() {
        suggestor.method_23934();
    }

    /** render: the completion list only; the stand-in shows no input box. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        suggestor.method_23923(context, mouseX, mouseY);
    }
}
