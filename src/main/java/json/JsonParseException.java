package json;

/**
 * Thrown when JSON text or a JSON tree can't be read.
 */
public class JsonParseException extends RuntimeException {

    public JsonParseException(String message) {
        // Unchecked, so callers need not declare it.
        super(message);
    }

    public JsonParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public JsonParseException(Throwable cause) {
        super(cause);
    }
}
