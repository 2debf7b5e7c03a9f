package json;

/**
 * This enum specifies the representation to use when serializing Long types.
 */
public enum LongFormat {
    /**
     * Selects how Long values are serialized; these constant bodies are empty.
     */
    DEFAULT {},
    STRING {}
}
