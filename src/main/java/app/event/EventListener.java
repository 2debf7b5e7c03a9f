/*
 * Receives an Event through onEvent; implementations decide how to react.
 */
package app.event;

public interface EventListener {

    void onEvent(Event event);
}
