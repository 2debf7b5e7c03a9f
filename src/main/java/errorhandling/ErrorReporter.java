package errorhandling;

import android.util.Log;

import shield.ShieldHandler;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Crash shield for checks that must never crash the app: a failure is logged once error reports
 * are on, and once the shield is installed the object that failed is disabled from then on.
 */
public final class ErrorReporter {

    /**
     * Weak keys, so a disabled owner can still be garbage-collected. Membership goes by the
     * owner's equals and hashCode.
     */
    private static final Set disabled = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap()));

    private ErrorReporter() {
    }

    public static boolean isDisabled(Object owner) {
        return disabled.contains(owner);
    }

    public static void report(Throwable failure, Object owner) {
        // Logging and disabling are separate switches. A failure can be logged without disabling
        // its owner, or the owner can be disabled silently.
        if (errors.ErrorReporter.isReporting()) {
            Log.e("ErrorReporter", "Check failed in " + owner, failure);
        }
        if (ShieldHandler.isInstalled()) {
            disabled.add(owner);
        }
    }
}
