package app.event;

import text.Preconditions;

public class Event {
    private final Class type;
    private final Object payload;

    /**
     * Both arguments are checked, so an Event never holds a null type or payload.
     */
    public Event(Class cls, Object obj) {
        this.type = (Class) Preconditions.checkNotNull(cls);
        this.payload = Preconditions.checkNotNull(obj);
    }

    public Class getType() {
        return this.type;
    }

    @Override
    public String toString() {
        return String.format("Event{type: %s, payload: %s}", new Object[]{this.type, this.payload});
    }
}
