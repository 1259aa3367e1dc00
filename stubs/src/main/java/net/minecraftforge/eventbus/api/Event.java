// Stand-in for Forge's Event: a listener may cancel it only where its class is @Cancelable.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!getClass().isAnnotationPresent(Cancelable.class)) {
            throw new UnsupportedOperationException(getClass().getName() + " is not @Cancelable");
        }
        canceled = cancel;
    }
}
