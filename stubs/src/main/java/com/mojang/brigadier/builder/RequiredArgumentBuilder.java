// Stand-in for Brigadier's RequiredArgumentBuilder: a node matched by parsing its argument.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    /**
     * This constructor is public, whereas Brigadier builds this only through the static argument
     * factory.
     */
    public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        super(name, type);
    }

    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
        this.suggestions = provider;
        return this;
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }
}
