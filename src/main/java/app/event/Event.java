/*
 * Holds an event's class and payload, both rejected when null at construction; only the class has
 * a getter, and toString prints both.
 */
package app.event;

import text.Preconditions;

public class Event {
    private final Class type;
    private final Object payload;

    public Event(Class type, Object payload) {
        this.type = (Class) Preconditions.checkNotNull(type);
        this.payload = Preconditions.checkNotNull(payload);
    }

    public Class getType() {
        return this.type;
    }

    @Override
    public String toString() {
        return String.format("Event{type: %s, payload: %s}", this.type, this.payload);
    }
}
