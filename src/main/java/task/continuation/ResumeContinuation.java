package task.continuation;

import kotlin.coroutines.CoroutineContext;

/**
 * Receives a result through resumeWith and exposes its CoroutineContext.
 */
public interface ResumeContinuation {

    CoroutineContext getContext();

    void resumeWith(Object result);

}
