// Stand-in for Brigadier's CommandDispatcher: runs and completes command lines against the registered tree.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    /** A literal registered again under a known name merges into it. */
    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = follow(input, source, arguments);
        if (node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }

    /** What the source is offered for the last, unfinished word of the input, in alphabetical order. */
    public List<String> complete(String input, S source) throws CommandSyntaxException {
        int space = input.lastIndexOf(' ');
        String remaining = input.substring(space + 1);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = space < 0 ? root : follow(input.substring(0, space), source, arguments);
        CommandContext<S> context = new CommandContext<>(source, arguments);
        List<String> offered = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : node.children.values()) {
            if (!child.requirement.test(source)) {
                continue;
            }
            // Literal names match case-sensitively here, while Brigadier compares lowercased text
            // when suggesting.
            if (child.type == null && child.name.startsWith(remaining)) {
                offered.add(child.name);
            } else if (child.suggestions != null) {
                offered.addAll(child.suggestions.getSuggestions(context, new SuggestionsBuilder(remaining)).join().getList());
            }
        }
        offered.sort(String.CASE_INSENSITIVE_ORDER);
        return offered;
    }

    /** Matches the words against the tree; a node whose requirement fails does not exist for the source. */
    private ArgumentBuilder<S, ?> follow(String input, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        String rest = input;
        while (!rest.isEmpty()) {
            String word = rest.contains(" ") ? rest.substring(0, rest.indexOf(' ')) : rest;
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = null;
            // Children are tried in registration order and the first that parses wins, whereas
            // Brigadier takes a literal matching the word before any argument.
            for (ArgumentBuilder<S, ?> child : node.children.values()) {
                if (!child.requirement.test(source)) {
                    continue;
                }
                if (child.type == null) {
                    if (child.name.equals(word)) {
                        next = child;
                        break;
                    }
                    continue;
                }
                String text = child.type.isGreedy() ? rest : word;
                try {
                    arguments.put(child.name, child.type.parse(text));
                    next = child;
                    word = text;
                    break;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (next == null) {
                throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            node = next;
            rest = word.length() < rest.length() ? rest.substring(word.length() + 1) : "";
        }
        return node;
    }
}
