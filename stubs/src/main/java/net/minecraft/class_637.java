package net.minecraft;

import java.util.Collection;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

/** Stand-in for the game's ClientCommandSource, as Fabric API extends it: replies go to the chat. */
public class class_637 implements FabricClientCommandSource {
    private final class_310 client;

    public class_637(class_310 client) {
        this.client = client;
    }

    @Override
    public Collection<String> method_9262() {
        return client.field_1687.method_18456().stream().map(p -> p.method_7334().name()).toList();
    }

    @Override
    public void sendFeedback(class_2561 message) {
        client.field_1705.method_1743().method_1812(message);
    }

    @Override
    public void sendError(class_2561 message) {
        // Fabric API turns error messages red before adding them to chat; this stub adds them
        // unchanged.
        client.field_1705.method_1743().method_1812(message);
    }
}
