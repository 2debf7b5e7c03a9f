/*
 * Builds a Gson that writes nulls, leaves HTML characters unescaped and routes every String value
 * through an adapter that turns null into an empty string, both when reading and when writing.
 */
package serial.adapters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class StringAdapters {
    public static Gson create() {
        // serializeNulls still writes JSON null for other null fields, but a null String goes
        // through the adapter and is written as "".
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().registerTypeAdapterFactory(new StringTypeAdapterFactory()).create();
    }

    // Reads a JSON null as an empty string and writes a null string as an empty string.
    static class StringTypeAdapter extends TypeAdapter {
        @Override
        public Object read(JsonReader reader) throws IOException {
            return readString(reader);
        }

        @Override
        public void write(JsonWriter writer, Object value) throws IOException {
            writeString(writer, (String) value);
        }

        public String readString(JsonReader reader) throws IOException {
            JsonToken token = reader.peek();
            String fullString = "";

            // A null token must be consumed with nextNull so the reader moves past it; nextString
            // also returns the text of a number token.
            if (token == JsonToken.NULL){
                reader.nextNull();
            }else {
                fullString = reader.nextString();
            }
            return fullString;
        }

        public void writeString(JsonWriter writer, String value) throws IOException {
            if (value == null) {
                writer.value("");
            }else {
                writer.value(value);
            }
        }
    }

    static class StringTypeAdapterFactory implements TypeAdapterFactory {
        @Override
        public TypeAdapter create(Gson gson, TypeToken type) {
            // Any type other than exactly String gets null here, which lets Gson use its usual
            // adapter for that type.
            if (type.getRawType() != String.class) {
                return null;
            }
            return new StringTypeAdapter();
        }
    }
}
