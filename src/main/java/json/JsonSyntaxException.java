package json;

/**
 * Exception that indicates a failure during parsing or processing of JSON data. This exception is typically at least
 * indirectly caused by malformed JSON.
 */
public final class JsonSyntaxException extends JsonParseException {

    /**
     * Creates an exception with the specified message and cause.
     *
     * @param message a message describing the error.
     * @param cause   the cause for this exception.
     */
    public JsonSyntaxException(String message, Throwable cause) {
        // This is a JsonParseException, so callers that catch that type also catch syntax errors.
        super(message, cause);
    }

    /**
     * Creates an exception with the specified message.
     *
     * @param message a message describing the error.
     */
    public JsonSyntaxException(String message) {
        super(message);
    }

    /**
     * Creates an exception with the specified cause.
     *
     * @param cause the cause for this exception.
     */
    public JsonSyntaxException(Throwable cause) {
        // JsonParser uses this form to wrap MalformedJsonException and NumberFormatException.
        super(cause);
    }
}
