// Stand-in for Play services' Task: the outcome of an asynchronous call, set once by its TaskCompletionSource.
package com.google.android.gms.tasks;

/**
 * Unlike Play services' Task, which is abstract and generic and has listeners and getResult, this
 * one has no methods.
 */
public final class Task {
    boolean complete;
    Object result;

    Task() {
    }
}
