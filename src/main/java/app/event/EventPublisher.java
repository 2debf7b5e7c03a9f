/*
 * Sends an Event onward through publish; implementations choose its receivers.
 */
package app.event;

public interface EventPublisher {

    void publish(Event event);
}
