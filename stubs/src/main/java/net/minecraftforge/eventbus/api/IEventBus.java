// Stand-in for Forge's IEventBus, the type of the game bus and the mod bus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Listens for the event type that the consumer takes. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Listens with each @SubscribeEvent method of the object. */
    void register(Object target);

    /** Calls every listener whose type the event is an instance of; true when it was cancelled. */
    boolean post(Event event);
}
