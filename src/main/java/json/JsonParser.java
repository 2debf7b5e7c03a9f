/*
 * Parses JSON text into a JsonElement tree. parse wraps the Reader, delegates to parseReader, and
 * then requires that the whole input was consumed unless the value was JSON null. Reader and
 * number exceptions are rethrown as this package's JSON exceptions. parseReader always parses
 * leniently and restores the reader's earlier leniency afterwards.
 */
package json;

import jsoninternal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

public abstract class JsonParser {

    public static JsonElement parse(Reader jsonReader) {
        try {
            JsonReader reader = new JsonReader(jsonReader);
            JsonElement element = parseReader(reader);
            // Example: the input "1 2" parses to 1, but a second token remains, so this throws. A
            // top-level null skips the check.
            if (!element.isJsonNull() && reader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonSyntaxException("Did not consume the entire document.");
            }
            return element;
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public static JsonElement parseReader(JsonReader reader) {

        boolean lenient = reader.isLenient();
        // Lenient mode is forced for the parse, and finally restores the caller's setting even
        // when parsing fails.
        reader.setLenient(true);
        try {
            return Streams.parse(reader);
        } catch (StackOverflowError e) {
            throw new JsonParseException("Failed parsing JSON source: " + reader + " to Json", e);
        } catch (OutOfMemoryError e) {
            throw new JsonParseException("Failed parsing JSON source: " + reader + " to Json", e);
        } finally {
            reader.setLenient(lenient);
        }
    }



    /**
     * Convenience for in-memory text; behaves exactly like parse on a StringReader.
     */
    public static JsonElement parseString(String data){
        return parse(new StringReader(data));
    }
}
