package net.minecraft;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.suggestion.Suggestions;

import dev.lordebex.TierNames;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;

/** Stand-in for the game's ChatInputSuggestor: the completion list of a command being typed. */
public class class_4717 {
    private final String text;
    private CompletableFuture<Suggestions> pending = CompletableFuture.completedFuture(new Suggestions(List.of()));

    public class_4717(String text) {
        this.text = text;
    }

    /** refresh: asks the client command dispatcher for the completions of the typed command. */
    public void method_23934() {
        var dispatcher = ClientCommandManager.getActiveDispatcher();
        if (text.startsWith("/") && dispatcher != null) {
            pending = dispatcher.getCompletionSuggestions(text.substring(1), class_310.method_1551().commandSource());
        }
    }

    /** render: one line a suggestion (the stand-in waits for them). */
    public void method_23923(class_332 context, int mouseX, int mouseY) {
        TierNames.pushSuppress(); // NoTierSuggestionsMixin
        for (String s : pending.join().getList()) {
            context.method_51439(class_310.method_1551().field_1772, class_2561.method_43470(s), 0, 0, 0xA0A0A0, true);
        }
        TierNames.popSuppress(); // NoTierSuggestionsMixin
    }
}
