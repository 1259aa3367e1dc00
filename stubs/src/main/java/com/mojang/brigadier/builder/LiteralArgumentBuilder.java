// Stand-in for Brigadier's LiteralArgumentBuilder: a node matched by its name.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    public LiteralArgumentBuilder(String literal) {
        super(literal, null);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }
}
