/*
 * Tests that EventBus holds events until flushPending and routes them by type, and that Lazy
 * evaluates once.
 */
package app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.event.Event;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventBusTest {

    @Test
    public void eventsWaitForTheFlushThenReachTheirSubscribers() {
        // Runs each delivery at once on the calling thread, so the asserts see results without
        // waiting.
        EventBus bus = new EventBus(Runnable::run);
        List<Object> received = new ArrayList<>();
        Event first = new Event(String.class, "first");
        Event second = new Event(String.class, "second");

        bus.subscribe(String.class, received::add);
        bus.publish(first);
        // Before flushPending, a published event is held, not delivered.
        assertTrue(received.isEmpty());

        bus.flushPending();
        // After the flush, the held event has gone out and later events are delivered straight
        // away, in publish order.
        bus.publish(second);
        // Published under Integer, so the String subscriber does not receive it.
        bus.publish(new Event(Integer.class, 1));
        assertEquals(List.of(first, second), received);
    }

    @Test
    public void lazyComputesOnce() {
        int[] calls = {0};
        Lazy lazy = new Lazy(() -> {
            calls[0]++;
            return null;
        });

        // A null result is cached too, so the supplier runs once across both gets.
        assertEquals(null, lazy.get());
        assertEquals(null, lazy.get());
        assertEquals(1, calls[0]);
    }
}
