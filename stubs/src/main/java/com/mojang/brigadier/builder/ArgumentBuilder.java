// Stand-in for Brigadier's ArgumentBuilder: here the builder is itself the node of the command tree.
package com.mojang.brigadier.builder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    public final String name;
    /** Null for a literal. */
    public final ArgumentType<?> type;
    public final Map<String, ArgumentBuilder<S, ?>> children = new LinkedHashMap<>();
    public Command<S> command;
    public Predicate<S> requirement = source -> true;
    public SuggestionProvider<S> suggestions;

    protected ArgumentBuilder(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    protected abstract T getThis();

    /** A child of a name already known merges into it: its children and command are added. */
    public T then(ArgumentBuilder<S, ?> child) {
        ArgumentBuilder<S, ?> known = children.get(child.name);
        if (known == null) {
            children.put(child.name, child);
        } else {
            if (child.command != null) {
                known.command = child.command;
            }
            child.children.values().forEach(known::then);
        }
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }
}
