package threads;

import android.os.Looper;
import android.util.Log;

/**
 * Warns when crash handling is set up off the main thread.
 */
public final class ThreadChecker {

    private ThreadChecker() {
    }

    public static void check() {
        // Only warns and setup goes on. A thread with no looper also warns, since myLooper is then
        // null.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.w("ThreadChecker", "Crash handling set up off the main thread: " + Thread.currentThread().getName());
        }
    }
}
