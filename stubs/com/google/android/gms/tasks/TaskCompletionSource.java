// Stand-in for Play services' TaskCompletionSource: completes its Task once.
package com.google.android.gms.tasks;

/**
 * Completes once; unlike Play services, runs no listeners.
 */
public final class TaskCompletionSource {
    private final Task task = new Task();

    public Task getTask() {
        return task;
    }

    public void setResult(Object result) {
        synchronized (task) {
            if (task.complete) {
                throw new IllegalStateException("Task is already complete");
            }
            task.complete = true;
            task.result = result;
        }
    }
}
