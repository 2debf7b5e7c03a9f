package json;

/**
 * Represents a JSON null value.
 */
public final class JsonNull extends JsonElement {

    /**
     * Singleton for {@code JsonNull}.
     */
    public static final JsonNull INSTANCE = new JsonNull();

    @Override
    public boolean equals(Object obj) {
        // Every JsonNull equals every other, so equality never depends on INSTANCE identity.
        return obj instanceof JsonNull;
    }

    @Override
    public int hashCode() {
        return JsonNull.class.hashCode();
    }
}
