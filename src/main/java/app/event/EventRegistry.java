package app.event;

public interface EventRegistry {
    /**
     * Pairs a session with an event class; unregister takes the same pair.
     */
    void register(Class cls, Session session);

    void unregister(Class cls, Session session);
}
