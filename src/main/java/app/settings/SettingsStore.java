package app.settings;

import app.listener.ListenerRegistry;
import app.pos.transport.CommSettings;

/**
 * Passes each CommSettings given to the link on to the setting listeners.
 */
public abstract class SettingsStore {
    public static void store(CommSettings settings) {
        // Nothing is kept here. Each call only notifies the listeners.
        ListenerRegistry.notifySettingChanged(settings);
    }
}
