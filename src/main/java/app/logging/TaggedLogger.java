/*
 * Wraps android.util.Log for one tag, putting a fixed keyword prefix in front of every message and
 * formatting any arguments with the US locale. The constructor builds the prefix and, once, finds
 * the lowest priority the system allows for the tag. debug and verbose consult that cached level;
 * the other writing methods log without checking it.
 */
package app.logging;

import android.util.Log;

import com.google.android.gms.common.internal.GmsLogger;

import java.util.Locale;

public class TaggedLogger {

    /**
     * Either empty or of the form "[k1,k2] ", and formatMessage puts it in front of every message.
     */
    private final String prefix;

    private final String tag;

    /**
     * Lowest Log priority found loggable for the tag at construction, or 8 when none of 2 to 7 is.
     */
    private final int level;

    private final GmsLogger tagHelper;

    public TaggedLogger(final String tag, final String... keywords) {
        String msgPrefix = "";
        final int keywordCount = keywords.length;
        if (keywordCount != 0) {
            final StringBuilder b = new StringBuilder();
            b.append('[');
            for (int i = 0; i < keywordCount; i++) {
                String keyword = keywords[i];
                // The length passes 1 only once text follows the bracket, so a comma goes before
                // every keyword after the first non-empty one; keywords "net" and "io" give
                // "[net,io] ".
                if (b.length() > 1) {
                    b.append(",");
                }
                b.append(keyword);
            }
            b.append("] ");
            msgPrefix = b.toString();
        }
        prefix = msgPrefix;
        this.tag = tag;
        tagHelper = new GmsLogger(tag);
        // Scans from VERBOSE (2) up to ASSERT (7) and stops at the first priority Log.isLoggable
        // accepts for this tag. If none is accepted the loop leaves 8, and isLoggable is then
        // false for every standard level.
        int logLevel = 2;
        while (logLevel <= 7) {
            if (Log.isLoggable(tag, logLevel)) {
                break;
            }
            logLevel++;
        }
        level = logLevel;
    }

    /**
     * Formatting happens only when DEBUG passes the cached level, so suppressed messages skip the
     * String.format cost.
     */
    public void debug(String msg, final Object... args) {
        if (isLoggable(Log.DEBUG)) {
            msg = formatMessage(msg, args);
            Log.d(tag, msg);
        }
    }

    /**
     * Writes without consulting the cached level, and passes the throwable so its stack trace is
     * logged.
     */
    public void error(final String msg, final Throwable t, final Object... args) {
        Log.e(tag, formatMessage(msg, args), t);
    }

    /**
     * With no arguments the text is used as is, so a message containing % never reaches
     * String.format. With arguments, a bad pattern makes String.format throw.
     */
    protected String formatMessage(String msg, final Object... args) {
        if (args != null && args.length > 0) {
            msg = String.format(Locale.US, msg, args);
        }
        return prefix.concat(msg);
    }

    /**
     * True when the requested priority is at or above the cached minimum; a cached 3 (DEBUG)
     * allows DEBUG and above but not VERBOSE.
     */
    public boolean isLoggable(final int level) {
        return this.level <= level;
    }

    public void logError(String msg, final Object... args) {
        msg = formatMessage(msg, args);
        Log.e(tag, msg);
    }

    public void verbose(String msg, final Object... args) {
        if (isLoggable(Log.VERBOSE)) {
            msg = formatMessage(msg, args);
            Log.v(tag, msg);
        }
    }

    public void warn(String msg, final Object... args) {
        msg = formatMessage(msg, args);
        Log.w(tag, msg);
    }

    public void wtf(final String msg, final Throwable t, final Object... args) {
        Log.wtf(tag, formatMessage(msg, args), t);
    }

    /**
     * Logs only the throwable, with no prefix or message text.
     */
    public void wtfThrowable(final Throwable t) {
        Log.wtf(tag, t);
    }
}
