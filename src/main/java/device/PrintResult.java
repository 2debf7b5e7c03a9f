package device;

/**
 * The outcome of a print: a six-digit code ("000000" success, "2099xx" printer and argument
 * errors, "2010xx" link errors, "199999" unknown) and a message, which is the code when none is
 * given.
 */
public class PrintResult {
    private final String code;
    private final String message;

    /**
     * The code doubles as the message, so getMessage() returns the code itself.
     */
    public PrintResult(String code) {
        this(code, code);
    }

    public PrintResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
