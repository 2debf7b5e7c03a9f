/*
 * Formats log text and hands it to one shared, replaceable LogSink. Static helpers turn strings or
 * byte ranges into printable text, with other characters shown as bracketed hex, and label them as
 * sent or received; logException builds a one-line summary from the first stack frame. logMessage
 * drops a message when logging is off, the log directory is missing or the level is too detailed,
 * reinitializes the sink after a path change, redacts the text and writes ERROR and DEBUG lines
 * tagged with the thread id and the current comm address.
 */
package app.pos.transport;

import app.logging.DefaultLogSink;
import app.logging.LogSink;
import app.mask.MessageRedactor;
import java.io.File;
import java.io.UnsupportedEncodingException;

public class PosLogger {
    /**
     * Volatile so a sink installed by setLogSink is seen by threads that read it outside the class
     * lock.
     */
    private static volatile LogSink logSink = new DefaultLogSink();

    private String logPrefix;
    private int count;
    private int errorCount;
    private int debugCount;
    private int infoCount;
    private int warnCount;

    /**
     * Each new instance reinitializes the shared sink through resetLogger.
     */
    public PosLogger() {
        logPrefix = "";
        count = 0;
        errorCount = 0;
        debugCount = 0;
        infoCount = 0;
        warnCount = 0;
        resetLogger();
    }

    public static String toPrintable(final String input) {
        final StringBuilder sb = new StringBuilder();
        if (!LogConfig.isEnabled()) {
            return "";
        }
        for (int i = 0; i < input.length(); ++i) {
            final char c = input.charAt(i);
            if (c >= ' ' && c < 127) {
                sb.append(input.charAt(i));
            } else {
                sb.append("[");
                sb.append(Integer.toHexString((input.charAt(i) >> 4) & 0xF));
                sb.append(Integer.toHexString(input.charAt(i) & 0xF));
                sb.append("]");
            }
        }

        return sb.toString();
    }

    public static String formatMessage(final String message, final int maskType) {
        final String msgPrintable = toPrintable(message);
        if (maskType == 0) {
            return "Send Message =" + msgPrintable;
        } else {
            return "Receive Message =" + msgPrintable;
        }
    }

    /**
     * ISO-8859-1 maps each byte to the char of the same value from 0 to 255, so toPrintable shows
     * each non-printable byte as its own hex value; an offset or length outside the array throws
     * and is not caught here.
     */
    public static String formatPrefixedBytes(final String prefix, byte[] data, int offset, int len, final int maskType) {
        try {
            String input = prefix + new String(data, offset, len, "iso-8859-1");
            return formatMessage(input, maskType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatBytes(byte[] data, int offset, int len, final int maskType) {
        return formatPrefixedBytes("", data, offset, len, maskType);
    }

    public static void logException(final Throwable ex) {
        StackTraceElement ste = ex.getStackTrace()[0];
        final StringBuilder sb = new StringBuilder();
        sb.append("{}");
        sb.append("ERROR:[");
        sb.append(ste.getFileName()).append("-").append(ste.getLineNumber()).append(" ]");
        sb.append(" ").append(ex.getClass().getSimpleName()).append(" : ").append(ex.getMessage());
        logSink.logException(sb.toString(), ex);
    }

    /**
     * The field is assigned outside the lock and then initialized under it; a null sink throws
     * NullPointerException.
     */
    public static void setLogSink(LogSink sink) {
        logSink = sink;
        synchronized (PosLogger.class) {
            logSink.initialize();
        }
    }

    /**
     * Failures from initialize are logged through logException instead of thrown, and the
     * path-changed flag is cleared only when initialize succeeds.
     */
    public void resetLogger() {
        try {
            synchronized (PosLogger.class) {
                logSink.initialize();
                LogConfig.setPathChanged(false);
            }
        } catch (final Exception ex) {
            logException(ex);
        }
    }

    /**
     * msgLevel is compared with LogLevel ordinals: a message is dropped when its ordinal is
     * greater than the configured level. Only the ERROR and DEBUG levels produce output; other
     * levels only clean up.
     */
    public void logMessage(final int msgLevel, final String fileName, final int lineNumber, final String methodName, final String msg) {
        synchronized (PosLogger.class) {
            if (msg == null) {
                return;
            }
            if (!LogConfig.isEnabled()) {
                return;
            }
            if (!new File(LogConfig.getDirectory()).isDirectory()) {
                return;
            }
            if (msgLevel > LogConfig.getLogLevel().ordinal()) {
                return;
            }
            if (LogConfig.isPathChanged()) {
                resetLogger();
            }
            // Only msg is redacted; the file name, method name and comm address are appended as
            // given.
            String redacted = MessageRedactor.redactMessage(msg);
            if (msgLevel == LogConfig.LogLevel.ERROR.ordinal()) {
                final StringBuilder sb = new StringBuilder();
                sb.append("{}");
                sb.append("ERROR:[");
                sb.append(fileName).append("-").append(lineNumber).append(" ]");
                sb.append(" ").append(methodName).append(" [ ").append(Thread.currentThread().getId()).append(" ]");
                // AbstractPosLink sets this static address during a transaction and resets it to
                // empty once a response has been handled, so lines written at other times show
                // "{}".
                sb.append(" ").append("{").append(AbstractPosLink.getCommAddress()).append("}");
                sb.append(" ").append(":").append(redacted);
                logSink.logError(sb.toString());
            }
            // DEBUG lines go out through logInfo, since the sink is given no separate debug call
            // here.
            if (msgLevel == LogConfig.LogLevel.DEBUG.ordinal()) {
                final StringBuilder sb = new StringBuilder();
                sb.append("{}");
                sb.append("DEBUG:[");
                sb.append(fileName).append("-").append(lineNumber).append(" ]");
                sb.append(" ").append(methodName).append(" [ ").append(Thread.currentThread().getId()).append(" ]");
                sb.append(" ").append("{").append(AbstractPosLink.getCommAddress()).append("}");
                sb.append(" ").append(":").append(redacted);
                logSink.logInfo(sb.toString());
            }
            // Runs for every message that passes the filters above, including levels that write
            // nothing.
            logSink.cleanUp();
        }
    }

}
