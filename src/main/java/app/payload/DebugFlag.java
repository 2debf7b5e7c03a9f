/*
 * Holds one static on/off switch shared by the whole process, false until setEnabled changes it.
 */
package app.payload;

public abstract class DebugFlag {

    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        DebugFlag.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
