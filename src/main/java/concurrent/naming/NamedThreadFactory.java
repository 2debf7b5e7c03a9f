/*
 * Makes threads through Executors.defaultThreadFactory, wraps each task in RunnableWrapper and
 * gives every thread the same fixed name, which the constructor checks before storing.
 */
package concurrent.naming;

import text.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private final String threadName;

    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    public NamedThreadFactory(String threadName) {
        Preconditions.checkNotNullWithMessage(threadName, "Name must not be null");
        this.threadName = threadName;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        RunnableWrapper task = new RunnableWrapper(runnable, 0);

        Thread thread = this.defaultFactory.newThread(task);
        // Renaming after creation replaces the pool-and-number name that the default factory
        // assigns.
        thread.setName(this.threadName);

        return thread;
    }
}
