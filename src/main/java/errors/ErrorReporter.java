package errors;

/**
 * Switch of error reports: once on, failures caught by the crash shield (errorhandling.ErrorReporter)
 * are written to the log.
 */
public final class ErrorReporter {

    /**
     * Volatile, so turning it on in one thread is seen by all.
     */
    private static volatile boolean reporting;

    private ErrorReporter() {
    }

    /**
     * Nothing here turns it back off.
     */
    public static void report() {
        reporting = true;
    }

    public static boolean isReporting() {
        return reporting;
    }
}
