package payload;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the link's set-up work off the caller's thread, one job after another.
 */
public class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    /**
     * One worker thread, so jobs run in the order given and never overlap. The thread is not a
     * daemon.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable job) {
        // A job that throws ends the worker, which is replaced, so later jobs still run.
        executor.execute(job);
    }
}
