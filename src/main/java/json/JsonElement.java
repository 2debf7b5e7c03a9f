package json;

import com.google.gson.stream.JsonWriter;

import jsoninternal.Streams;

import java.io.IOException;
import java.io.StringWriter;

/**
 * A node of the JSON tree: a {@link JsonObject}, {@link JsonArray}, {@link JsonPrimitive} or
 * {@link JsonNull}.
 */
public abstract class JsonElement {

    public boolean isJsonNull() {
        return this instanceof JsonNull;
    }

    public boolean getAsBoolean() {
        // Types that hold a value override the getters. Others throw, with their class name as the
        // message.
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    public String getAsString() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * Returns the element as JSON text.
     */
    @Override
    public String toString() {
        StringWriter text = new StringWriter();
        JsonWriter writer = new JsonWriter(text);
        // Lenient, so that NaN and infinite numbers can be written.
        writer.setLenient(true);
        try {
            Streams.write(this, writer);
        } catch (IOException e) {
            // A StringWriter doesn't fail on I/O, so this is not expected.
            throw new AssertionError(e);
        }
        return text.toString();
    }
}
