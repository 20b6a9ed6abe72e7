package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.suggestion.SuggestionProvider;

/** Stand-in for Brigadier's command nodes: a literal word or a word argument, with its children. */
public class CommandNode<S> {
    private final String name;
    private final boolean literal;
    private final Command<S> command;
    private final SuggestionProvider<S> suggestions;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, boolean literal, Command<S> command, SuggestionProvider<S> suggestions) {
        this.name = name;
        this.literal = literal;
        this.command = command;
        this.suggestions = suggestions;
    }

    public String getName() {
        return name;
    }

    public boolean isLiteral() {
        return literal;
    }

    public Command<S> getCommand() {
        return command;
    }

    public SuggestionProvider<S> getCustomSuggestions() {
        return suggestions;
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    /** A later node of the same name takes the place of the earlier one. */
    public void addChild(CommandNode<S> node) {
        children.put(node.name, node);
    }

    /** The child that takes this word: the literal of that name, else the first argument, which keeps the word. */
    public CommandNode<S> parse(String word, Map<String, Object> arguments) {
        CommandNode<S> literalChild = children.get(word);
        if (literalChild != null && literalChild.literal) return literalChild;
        for (CommandNode<S> child : children.values()) {
            if (!child.literal) {
                arguments.put(child.name, word);
                return child;
            }
        }
        return null;
    }
}
