package app.event;

public interface EventRegistry {
    /**
     * Pairs a listener with an event class; unsubscribe takes the same pair.
     */
    void subscribe(Class eventClass, EventListener listener);

    void unsubscribe(Class eventClass, EventListener listener);
}
