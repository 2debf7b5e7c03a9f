package common.tasks;

/**
 * The outcome of a background task: a status, a message and what the task produced, if anything.
 */
public class TaskResult<T> {
    /** The code of each status is what the replies to the Dart side carry. */
    public enum Status {
        /**
         * These codes are the values sent to the Dart side. Reordering the constants keeps them;
         * changing a number does not.
         */
        OK(0),
        ERROR(1),
        TIMEOUT(2);

        private final int code;

        Status(final int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    protected final Status status;
    protected final String message;
    /**
     * Null when the task produced nothing.
     */
    protected final T payload;

    public TaskResult(final Status status, final String message, final T payload) {
        this.status = status;
        this.message = message;
        this.payload = payload;
    }
}
