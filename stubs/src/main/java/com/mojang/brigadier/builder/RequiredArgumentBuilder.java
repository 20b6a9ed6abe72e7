package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.CommandNode;

/** Stand-in for Brigadier's RequiredArgumentBuilder: every argument here is one word. */
public class RequiredArgumentBuilder<S> extends ArgumentBuilder<S, RequiredArgumentBuilder<S>> {
    private final String name;
    private SuggestionProvider<S> suggestions;

    private RequiredArgumentBuilder(String name) {
        this.name = name;
    }

    public static <S> RequiredArgumentBuilder<S> argument(String name, StringArgumentType type) {
        return new RequiredArgumentBuilder<>(name);
    }

    public RequiredArgumentBuilder<S> suggests(SuggestionProvider<S> provider) {
        this.suggestions = provider;
        return this;
    }

    @Override
    protected RequiredArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public CommandNode<S> build() {
        return build(name, false, suggestions);
    }
}
