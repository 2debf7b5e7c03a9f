package app.logging;

/**
 * Where PosLogger writes its entries: PosLogger initializes the sink when the log path is set,
 * writes errors, debug lines and exceptions, and cleans up after each entry.
 */
public interface LogSink {
    void initialize();

    void logError(String message);

    void logInfo(String message);

    void logException(String message, Throwable t);

    /**
     * Called after every entry, so it has to allow frequent calls.
     */
    void cleanUp();
}
