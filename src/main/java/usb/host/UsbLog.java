/*
 * Gates logcat output by one static level, which defaults to debug so that every message is
 * written.
 */
package usb.host;

import android.util.Log;

/**
 * Log of the comm library, to logcat; setLevel limits what is written (DEBUG_LEVEL_NONE writes nothing).
 */
public abstract class UsbLog {
    public enum Level { DEBUG_LEVEL_NONE, DEBUG_LEVEL_ERROR, DEBUG_LEVEL_INFO, DEBUG_LEVEL_DEBUG }

    private static volatile Level level = Level.DEBUG_LEVEL_DEBUG;

    public static void setLevel(Level newLevel) {
        level = newLevel;
    }

    public static void error(String tag, String msg) {
        // compareTo follows declaration order, so a level lets through its own messages and every
        // more severe kind. At DEBUG_LEVEL_INFO, error and info messages are written but debug
        // messages are not.
        if (level.compareTo(Level.DEBUG_LEVEL_ERROR) >= 0) {
            Log.e(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (level.compareTo(Level.DEBUG_LEVEL_INFO) >= 0) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (level.compareTo(Level.DEBUG_LEVEL_DEBUG) >= 0) {
            Log.d(tag, msg);
        }
    }
}
