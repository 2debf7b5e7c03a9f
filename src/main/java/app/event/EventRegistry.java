package app.event;

public interface EventRegistry {
    /**
     * Pairs a listener with an event class; unsubscribe takes the same pair.
     */
    void subscribe(Class cls, EventListener listener);

    void unsubscribe(Class cls, EventListener listener);
}
