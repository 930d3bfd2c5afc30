// Stand-in for NeoForge's InputEvent: MouseScrollingEvent is posted when the wheel turns;
// cancelling it stops the vanilla hotbar scroll.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaX, scrollDeltaY;

        public MouseScrollingEvent(double scrollDeltaX, double scrollDeltaY) {
            this.scrollDeltaX = scrollDeltaX; this.scrollDeltaY = scrollDeltaY;
        }


        public double getScrollDeltaY() { return scrollDeltaY; }
    }
}
