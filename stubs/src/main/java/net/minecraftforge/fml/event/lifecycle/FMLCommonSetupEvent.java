// Stand-in for Forge's FMLCommonSetupEvent: enqueued work runs once the event's listeners have run.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable runnable) {
        work.add(runnable);
    }

    /** Called by the launcher after posting the event. */
    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
    }
}
