/*
 * Writes Android log entries whose tag is built from a module name and a caller tag, and whose
 * message is prefixed with the local time. debug and error always use the GL module; logDebug and
 * logError take any module.
 */
package app.printer;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

abstract class PrinterLog {

    public enum LogModule {
        GL,
        DAL,
        EMV,
        IPPI,
        IPPS,
        IPPSI
    }

    /**
     * Example: buildTag(LogModule.GL, "x") returns "IPP_GL_x".
     */
    public static String buildTag(LogModule logModule, String tag) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("IPP_");
        stringBuffer.append(logModule.name());
        stringBuffer.append("_");
        stringBuffer.append(tag);
        return stringBuffer.toString();
    }

    public static String formatMessage(String message) {
        StringBuffer stringBuffer = new StringBuffer();
        // A new SimpleDateFormat is built on every call, so no formatter is shared between
        // threads; that class is not thread-safe.
        stringBuffer.append(new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(new Date()));
        stringBuffer.append(" ");
        stringBuffer.append(message);
        return stringBuffer.toString();
    }

    public static void logDebug(LogModule logModule, String tag, String message) {
        Log.d(buildTag(logModule, tag), formatMessage(message));
    }

    public static void debug(String tag, String message) {
        logDebug(LogModule.GL, tag, message);
    }

    public static void logError(LogModule logModule, String tag, String message) {
        Log.e(buildTag(logModule, tag), formatMessage(message));
    }

    public static void error(String tag, String message) {
        logError(LogModule.GL, tag, message);
    }
}
