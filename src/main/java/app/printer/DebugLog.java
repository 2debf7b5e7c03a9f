/*
 * Gates log output by a fixed level and forwards it to PrinterLog, with warnings going out as
 * error-level log entries.
 */
package app.printer;

public abstract class DebugLog {

    public enum DebugLevel {
        DEBUG_LEVEL_NONE,
        DEBUG_LEVEL_ALL,
        DEBUG_LEVEL_W,
        DEBUG_LEVEL_E
    }

    private static DebugLevel level = DebugLevel.DEBUG_LEVEL_W;

    static void logVerbose(String moduleName, String message) {
        // Verbose messages appear only at DEBUG_LEVEL_ALL, so with the default level W they are
        // dropped.
        if (level == DebugLevel.DEBUG_LEVEL_ALL) {
            PrinterLog.debug(moduleName, message);
        }
    }

    static void logWarning(String moduleName, String message) {
        // Warnings are logged at every level except DEBUG_LEVEL_NONE.
        if (level == DebugLevel.DEBUG_LEVEL_E || level == DebugLevel.DEBUG_LEVEL_W || level == DebugLevel.DEBUG_LEVEL_ALL) {
            PrinterLog.error(moduleName, message);
        }
    }
}
