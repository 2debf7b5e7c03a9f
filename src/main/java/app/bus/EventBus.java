/*
 * Routes each published event to the listeners subscribed to its type, running each listener's
 * onEvent on the executor it was registered with. Events published before flushPending() are
 * queued, and flushPending() replays them; after that, publish dispatches directly. Subscriptions
 * are a map from event class to a ConcurrentHashMap of listener to executor, guarded by this
 * object's lock.
 */
package app.bus;

import app.event.Event;
import app.event.EventListener;
import app.event.EventPublisher;
import app.event.EventRegistry;

import text.Preconditions;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus implements EventRegistry, EventPublisher {
  private final Map listeners = new HashMap<>();
  private Queue pending = new ArrayDeque();
  private final Executor executor;

  EventBus(Executor executor) {
    this.executor = executor;
  }

  private synchronized Set subscribersOf(Event event) {
    // The key is event.getType(), so it must equal the Class given to subscribe; the live entry
    // set is returned and iterated outside the lock.
    Map subs = (Map) listeners.get(event.getType());
    return subs == null ? Collections.emptySet() :subs.entrySet();
  }

  @Override
  public void publish(final Event event) {
    Preconditions.checkNotNull(event);
    synchronized (this) {
      // pending is non-null until flushPending(), so events arriving earlier are queued in arrival
      // order instead of delivered.
      if (pending != null) {
        pending.add(event);
        return;
      }
    }
    Set<Map.Entry<EventListener, Executor>> currentSubscribers = subscribersOf(event);
    for (final Map.Entry<EventListener, Executor> subscriber : currentSubscribers) {
      subscriber.getValue().execute(
        () -> subscriber.getKey().onEvent(event)
      );
    }
  }

  @Override
  public synchronized void unsubscribe(Class eventClass, EventListener listener) {
    Preconditions.checkNotNull(eventClass);
    Preconditions.checkNotNull(listener);
    if (!listeners.containsKey(eventClass)) return;

    ConcurrentHashMap listenerList = (ConcurrentHashMap) listeners.get(eventClass);
    listenerList.remove(listener);
    // An emptied type is removed, so a later subscribe creates a fresh map for it.
    if (listenerList.isEmpty()) listeners.remove(eventClass);
  }

  @Override
  public void subscribe(Class eventClass, EventListener listener) {
    subscribeOn(eventClass, executor, listener);
  }

  void flushPending() {
    Collection drained = null;
    synchronized (this) {
      if (pending != null) {
        drained = pending;
        // Nulling pending under the lock makes later publish calls dispatch directly, and the
        // drained events are replayed outside the lock.
        pending = null;
      }
    }
    if (drained != null) {
      for (Event event : (Collection<Event>) drained) {
        publish(event);
      }
    }
  }

  public synchronized void subscribeOn(Class eventClass, Executor executor, EventListener listener) {
    Preconditions.checkNotNull(eventClass);
    Preconditions.checkNotNull(listener);
    Preconditions.checkNotNull(executor);

    if (!listeners.containsKey(eventClass)) {
      listeners.put(eventClass, new ConcurrentHashMap());
    }

    ConcurrentHashMap subs = (ConcurrentHashMap) listeners.get(eventClass);
    subs.put(listener, executor);
  }
}
