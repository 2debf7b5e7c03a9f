package task.continuation;

/**
 * Receives a result through resumeWith and exposes its ContinuationContext.
 */
public interface ResumeContinuation {

    ContinuationContext getContext();

    void resumeWith(Object result);

}
