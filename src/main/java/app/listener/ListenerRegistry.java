/*
 * Static and process-wide: listeners are only added, since the class offers no way to remove them.
 */
package app.listener;

import app.pos.transport.CommSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners about each CommSettings the link is given.
 */
public abstract class ListenerRegistry {
    /**
     * Copy-on-write, so notifying walks a snapshot without a lock, and a listener added meanwhile
     * is skipped that round.
     */
    private static final List<CommSettingListener> listeners = new CopyOnWriteArrayList<>();

    public interface CommSettingListener {
        void onSettingChanged(CommSettings settings);
    }

    public static void addListener(CommSettingListener listener) {
        // Duplicates are kept, so a listener added twice is called twice.
        listeners.add(listener);
    }

    public static void notifySettingChanged(CommSettings settings) {
        for (CommSettingListener listener : listeners) {
            listener.onSettingChanged(settings);
        }
    }
}
