// Stand-in for NeoForge.
package net.neoforged.bus;

import java.util.*;
import java.util.function.Consumer;

import net.neoforged.bus.api.*;

public class EventBus implements IEventBus {
    private final List<Consumer<Event>> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) { listeners.add((Consumer<Event>) listener); }

    public <T extends Event> T post(T event) {
        for (Consumer<Event> listener : new ArrayList<>(listeners)) {
            try {
                listener.accept(event);
            } catch (ClassCastException ex) {
                // The method reference's own parameter cast failed: the listener takes another event type.
                if (!isListenerCast(ex)) throw ex;
            }
        }
        return event;
    }

    private static boolean isListenerCast(ClassCastException ex) {
        // The lambda's own frame is hidden, so the cast shows at the top of the trace as EventBus.post.
        StackTraceElement[] trace = ex.getStackTrace();
        int top = trace.length > 1 && trace[0].getMethodName().equals("accept") ? 1 : 0;
        return trace.length > top && trace[top].getClassName().equals(EventBus.class.getName());
    }
}
