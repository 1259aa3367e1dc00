// Stand-in for Brigadier's DoubleArgumentType: a decimal number with a lower bound.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;

    private DoubleArgumentType(double minimum) {
        this.minimum = minimum;
    }

    public static DoubleArgumentType doubleArg(double min) {
        return new DoubleArgumentType(min);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(String text) throws CommandSyntaxException {
        // This pattern rejects "1.", which Brigadier parses as 1.0, and Brigadier's too-low
        // message starts with "Double", not "Number".
        if (!text.matches("-?\\d*\\.?\\d+")) {
            throw new CommandSyntaxException("Expected a number, found '" + text + "'");
        }
        double value = Double.parseDouble(text);
        if (value < minimum) {
            throw new CommandSyntaxException("Number must not be less than " + minimum + ", found " + text);
        }
        return value;
    }
}
