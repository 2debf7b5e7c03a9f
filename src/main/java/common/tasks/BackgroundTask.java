package common.tasks;

/**
 * A task whose run() works on a thread of its own; onStart() follows on the same thread once
 * run() has returned. Subclasses hand their result to the listener.
 */
public abstract class BackgroundTask implements Runnable {
    public interface Listener {
        void onResult(TaskResult<?> result);
    }

    protected Listener listener;

    public void setListener(final Listener listener) {
        // Not volatile: set it before execute(). Thread.start() makes earlier writes visible to
        // the new thread.
        this.listener = listener;
    }

    /** Called after run(), on the task's thread. */
    public void onStart() {
    }

    /**
     * Starts run() and then onStart() on a new thread named after the task; an exception that
     * either throws goes to onFailure instead of a listener call.
     */
    public void execute(final Thread.UncaughtExceptionHandler onFailure) {
        final Thread thread = new Thread(() -> {
            // If run() throws, onStart() is skipped and the handler gets the exception.
            run();
            onStart();
        }, getClass().getSimpleName());
        // Set before start(), so an exception thrown at once still reaches onFailure.
        thread.setUncaughtExceptionHandler(onFailure);
        thread.start();
    }
}
