package json;

/**
 * Thrown when the source or target of JSON fails with an IOException.
 */
public final class JsonIOException extends JsonParseException {

    public JsonIOException(Throwable cause) {
        // Streams.parse wraps here any IOException other than early end and malformed input.
        super(cause);
    }
}
