/*
 * Supplies a fixed 60-second default timeout; the singleton instance holds no state.
 */
package config.defaults;

public final class DefaultTimeouts {

    public static final DefaultTimeouts INSTANCE = new DefaultTimeouts();

    private DefaultTimeouts() {}

    public static final int getTimeoutSeconds() {
        return 60;
    }

}
