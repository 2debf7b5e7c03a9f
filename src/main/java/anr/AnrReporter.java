/*
 * A single daemon thread posts a flag-setting task to the main looper, sleeps five seconds, and
 * logs the main thread's stack if the flag is still clear; report() starts that thread.
 */
package anr;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Watches the main thread: when it does not run a posted task within five seconds, its stack is
 * written to the log as an ANR, once per hang.
 */
public final class AnrReporter {

    private static final long TIMEOUT_MS = 5000;

    private static Thread watchdog;

    private AnrReporter() {
    }

    public static synchronized void report() {
        // Synchronized together with the null check, so repeated or concurrent calls start one
        // watchdog only.
        if (watchdog == null) {
            watchdog = new Thread(AnrReporter::watch, "anr-watchdog");
            // As a daemon it never keeps the process alive.
            watchdog.setDaemon(true);
            watchdog.start();
        }
    }

    private static void watch() {
        Handler main = new Handler(Looper.getMainLooper());
        AtomicBoolean answered = new AtomicBoolean();
        try {
            while (true) {
                answered.set(false);
                main.post(() -> answered.set(true));
                Thread.sleep(TIMEOUT_MS);
                if (!answered.get()) {
                    Throwable hang = new Throwable("ANR: main thread blocked for " + TIMEOUT_MS + " ms");
                    hang.setStackTrace(Looper.getMainLooper().getThread().getStackTrace());
                    Log.e("AnrReporter", "Application not responding", hang);
                    // Waits until the stuck task finally runs before posting again, so one long
                    // hang logs once, not every five seconds.
                    while (!answered.get()) {
                        Thread.sleep(TIMEOUT_MS);
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
