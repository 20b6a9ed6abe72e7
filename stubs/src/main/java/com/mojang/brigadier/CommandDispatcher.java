/*
 * Splits input on runs of spaces and walks the nodes word by word, unlike Brigadier, which parses
 * with a StringReader; register returns nothing here instead of the built node.
 */
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

/** Stand-in for Brigadier's CommandDispatcher: commands are words split by spaces. */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", true, null, null);

    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    /** Runs a typed command (without its slash); an unknown or unfinished one throws. */
    public int execute(String input, S source) {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(input.trim().split(" +"), arguments);
        if (node == null || node.getCommand() == null) {
            // Brigadier throws CommandSyntaxException here; this stub throws
            // IllegalArgumentException.
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The completions of the last, partly typed word of a command (without its slash). */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = start == 0 ? root : walk(input.substring(0, start - 1).split(" +"), arguments);
        List<CompletableFuture<Suggestions>> parts = new ArrayList<>();
        for (CommandNode<S> child : node == null ? List.<CommandNode<S>>of() : node.getChildren()) {
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            if (child.isLiteral()) {
                if (child.getName().startsWith(builder.getRemainingLowerCase())) builder.suggest(child.getName());
                parts.add(builder.buildFuture());
            } else if (child.getCustomSuggestions() != null) {
                parts.add(child.getCustomSuggestions().getSuggestions(new CommandContext<>(source, arguments), builder));
            }
        }
        return CompletableFuture.allOf(parts.toArray(CompletableFuture[]::new)).thenApply(done -> {
            List<String> all = new ArrayList<>();
            for (CompletableFuture<Suggestions> part : parts) all.addAll(part.join().getList());
            return new Suggestions(all);
        });
    }

    private CommandNode<S> walk(String[] words, Map<String, Object> arguments) {
        CommandNode<S> node = root;
        for (int i = 0; i < words.length && node != null; i++) node = node.parse(words[i], arguments);
        return node;
    }
}
