package crashlog;

import android.util.Log;

/**
 * The crash log: an uncaught exception is written to the Android log, then handed to the handler
 * that was the default before.
 */
public final class Crashes implements Thread.UncaughtExceptionHandler {

    public static final Crashes handler = new Crashes();

    private Thread.UncaughtExceptionHandler previous;

    private boolean installed;

    private Crashes() {
    }

    /**
     * Starts the crash log by making it the default handler; later calls do nothing.
     */
    public synchronized void install() {
        if (!installed) {
            installed = true;
            // The handler in place before is kept, so it still gets every crash after the log
            // entry.
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * Runs on the thread that failed.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable failure) {
        Log.e("Crashes", "Crash in thread " + thread.getName(), failure);
        // With no earlier handler, the crash is only logged.
        if (previous != null) {
            previous.uncaughtException(thread, failure);
        }
    }
}
