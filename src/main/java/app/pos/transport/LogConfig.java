/*
 * Process-wide logging settings are kept in static fields and pushed onto the java.util.logging
 * root logger. Every setter marks the configuration as initialized, even setDirectory when it
 * rejects its argument, which tells startup code that defaults are no longer needed. Enabling and
 * level are stored separately: disabling sets the logger to OFF but keeps the stored level, so
 * re-enabling restores it.
 */
package app.pos.transport;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class LogConfig {

    private static boolean initialized = false;
    private static Level level = Level.INFO;
    private static String directory = ".";
    private static String logTag = "";
    private static String retentionDays = "30";

    /**
     * The empty name selects the root logger, so levels set here reach every logger that inherits
     * from it.
     */
    private static Logger logger = Logger.getLogger("");
    static boolean isInitialized() {
        return initialized;
    }

    private static boolean pathChanged = false;

    /**
     * Whether SDK logging is enabled.
     */
    private static boolean enabled = true;

    static {
        logger.setLevel(level);
    }

    public enum LogLevel {
        ERROR,
        DEBUG,
    }

    /**
     * Only SEVERE maps to ERROR; INFO and any other stored level report DEBUG.
     */
    public static synchronized LogLevel getLogLevel() {

        if (level.equals(Level.SEVERE)) {
            return LogLevel.ERROR;
        } else if (level.equals(Level.INFO)) {
            return LogLevel.DEBUG;
        } else {
            return LogLevel.DEBUG;
        }
    }

    public static synchronized String getRetentionDays() {

        return retentionDays;
    }

    public static String getTag() {

        return logTag;
    }

    public static synchronized String getDirectory() {
        return directory;
    }

    public static boolean isPathChanged() {
        return pathChanged;
    }

    public static synchronized boolean isEnabled() {
        return enabled;
    }

    public static void setPathChanged(boolean isPathChanged) {
        pathChanged = isPathChanged;
    }

    /**
     * ERROR maps to SEVERE and DEBUG maps to INFO, and the logger level is set at once.
     */
    public static synchronized boolean setLevel(LogLevel newLevel) {
        initialized = true;
        switch (newLevel) {
            case ERROR:
                level = Level.SEVERE;
                break;
            case DEBUG:
                level = Level.INFO;
                break;
            default:
                return false;
        }
        logger.setLevel(level);
        return true;
    }

    public static synchronized boolean setEnabled(boolean newEnabled) {
        initialized = true;
        enabled = newEnabled;
        if (enabled) {
            logger.setLevel(level);
        } else {
            logger.setLevel(Level.OFF);
        }
        return true;
    }

    public static synchronized boolean setDirectory(String newDirectory) {
        initialized = true;
        if (newDirectory == null || newDirectory.length() == 0) {
            return false;
        }

        // Here is the only place pathChanged becomes true; it stays set until setPathChanged
        // clears it.
        if (!directory.equals(newDirectory)) {
            pathChanged = true;
        }

        directory = newDirectory;

        return true;
    }
}
