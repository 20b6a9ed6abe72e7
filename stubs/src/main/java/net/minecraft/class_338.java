package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the game's ChatHud: each message is broken into lines and ordered for drawing, as the game does, then printed. */
public class class_338 {
    /** The lines shown, oldest first. */
    public final List<String> lines = new CopyOnWriteArrayList<>();

    /** addMessage */
    public void method_1812(class_2561 message) {
        class_310.method_1551().field_1772.method_27527().method_29971(message, 320, class_2583.field_24360, (line, continued) -> {
            String shown = class_2477.method_10517().method_30934(line).text();
            lines.add(shown);
            System.out.println("[chat] " + shown);
        });
    }
}
