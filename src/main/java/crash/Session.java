package crash;

import android.os.SystemClock;

/**
 * The crash-shielded session: start() records when it began.
 */
final class Session {

    /**
     * Zero means start() has not run yet.
     */
    private static volatile long startedAt;

    private Session() {
    }

    static void start() {
        // Later calls keep the first start time.
        if (startedAt == 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }
}
