package json;

import jsonbind.JsonTreeReader;
import jsonbind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Converts Java objects to and from JSON.
 * <p>
 * 用于将Java对象与json表示形式相互转换。
 */
public abstract class TypeAdapter {

    /**
     * Reads one JSON value (an array, object, string, number, boolean or null) and converts it to a Java object. 读取一个Json
     * 并转换为Java对象
     *
     * @param in JSON reader.
     * @return the converted Java object. May be null.
     */
    public abstract Object read(JsonReader in) throws IOException;

    /**
     * Writes {@code Object} as a JSON value to the writer.
     *
     * @param out writer.
     */
    public abstract void write(JsonWriter out, Object value) throws IOException;

    /**
     * Converts {@code Object} to a tree of JSON elements.
     */
    public final JsonElement toJsonTree(Object value) {
        try {
            // Writing into a tree writer builds a JsonElement in memory instead of text.
            JsonTreeWriter jsonWriter = new JsonTreeWriter();
            write(jsonWriter, value);
            return jsonWriter.get();
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers of this method need no throws
            // clause.
            throw new JsonIOException(e);
        }
    }

    /**
     * Converts {@code JsonElement} to object.
     */
    public final Object fromJsonTree(JsonElement jsonTree) {
        try {
            // Tree input goes through the same read() that handles streams.
            return read(new JsonTreeReader(jsonTree));
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }

    /**
     * Returns null-safe TypeAdapter
     */
    public final TypeAdapter nullSafe() {
        return new TypeAdapter() {
            @Override
            public Object read(JsonReader reader) throws IOException {
                // A JSON null is consumed here, so the wrapped adapter never sees NULL tokens or
                // null values.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                }
                return TypeAdapter.this.read(reader);
            }

            @Override
            public void write(JsonWriter writer, Object value) throws IOException {
                if (value == null) {
                    writer.nullValue();
                } else {
                    TypeAdapter.this.write(writer, value);
                }
            }
        };
    }
}
