// Stand-in for Brigadier; the built tree is the builders themselves.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.*;

import java.util.*;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;
    protected abstract T getThis();

    /**
     * Appends even a duplicate name; Brigadier merges children that share one.
     */
    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public Command<S> getCommand() { return command; }
    public List<ArgumentBuilder<S, ?>> getArguments() { return arguments; }
    public abstract boolean parse(StringReader reader, Map<String, Object> values);
}
