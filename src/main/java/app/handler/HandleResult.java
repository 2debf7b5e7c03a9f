package app.handler;

/**
 * code 1 ends the session with value as its result; code 2 makes value the next packet to send.
 */
public class HandleResult {
    public int code;
    public String value;

    /**
     * The shown handlers always pass a non-null value, empty when there is no text.
     */
    public HandleResult(int code, String value) {
        this.code = code;
        this.value = value;
    }
}
