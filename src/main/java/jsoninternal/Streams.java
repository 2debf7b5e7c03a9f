/*
 * Converts between Gson's streaming reader and writer and the json package's tree types. The parse
 * method first peeks, to tell an empty document apart from one that is cut off. Then read builds
 * the tree depth first, one token at a time. The write method walks a tree back out in the same
 * recursive shape. Malformed input becomes JsonSyntaxException, and any other I/O failure becomes
 * JsonIOException.
 */
package jsoninternal;

import com.google.gson.internal.LazilyParsedNumber;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import json.JsonArray;
import json.JsonElement;
import json.JsonIOException;
import json.JsonNull;
import json.JsonObject;
import json.JsonPrimitive;
import json.JsonSyntaxException;

import java.io.EOFException;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * Reads a JSON tree from Gson's stream reader and writes one to its stream writer.
 */
public final class Streams {

    private Streams() {
    }

    /**
     * Reads the next value of the reader as a tree. An empty document reads as {@link JsonNull}.
     */
    public static JsonElement parse(JsonReader reader) {
        // Stays true only when the first peek() reaches end of input. So "" gives JsonNull, while
        // an end of input after that, as in "[1,", is a syntax error.
        boolean empty = true;
        try {
            reader.peek();
            empty = false;
            return read(reader);
        } catch (EOFException e) {
            if (empty) {
                return JsonNull.INSTANCE;
            }
            throw new JsonSyntaxException(e);
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            // Reached only by IOExceptions other than EOFException and MalformedJsonException,
            // because those subclasses are caught above.
            throw new JsonIOException(e);
        }
    }

    private static JsonElement read(JsonReader in) throws IOException {
        // The peeked token picks the node type; nested arrays and objects recurse, so the stack
        // depth follows the nesting depth.
        switch (in.peek()) {
            case BEGIN_ARRAY:
                JsonArray array = new JsonArray();
                in.beginArray();
                while (in.hasNext()) {
                    array.add(read(in));
                }
                in.endArray();
                return array;
            case BEGIN_OBJECT:
                JsonObject object = new JsonObject();
                in.beginObject();
                while (in.hasNext()) {
                    // Names are passed on in input order; JsonObject.add decides what happens when
                    // a name repeats.
                    object.add(in.nextName(), read(in));
                }
                in.endObject();
                return object;
            case STRING:
                return new JsonPrimitive(in.nextString());
            case NUMBER:
                // Kept as text, so no precision is lost until a getter asks for a type.
                return new JsonPrimitive(new LazilyParsedNumber(in.nextString()));
            case BOOLEAN:
                return new JsonPrimitive(in.nextBoolean());
            case NULL:
                in.nextNull();
                return JsonNull.INSTANCE;
            default:
                // Any other token where a value should start, such as END_DOCUMENT, is reported as
                // malformed, and parse turns that into JsonSyntaxException.
                throw new MalformedJsonException("Unexpected " + in.peek() + " at " + in.getPath());
        }
    }

    public static void write(JsonElement element, JsonWriter out) throws IOException {
        if (element instanceof JsonPrimitive) {
            JsonPrimitive primitive = (JsonPrimitive) element;
            // Number is checked first, then boolean; any other primitive is written as a string.
            if (primitive.isNumber()) {
                out.value(primitive.getAsNumber());
            } else if (primitive.isBoolean()) {
                out.value(primitive.getAsBoolean());
            } else {
                out.value(primitive.getAsString());
            }
        } else if (element instanceof JsonArray) {
            out.beginArray();
            for (Object item : (JsonArray) element) {
                write((JsonElement) item, out);
            }
            out.endArray();
        } else if (element instanceof JsonObject) {
            out.beginObject();
            // Members are written in the order JsonObject's entry set iterates them.
            for (Map.Entry member : (Set<Map.Entry>) ((JsonObject) element).entrySet()) {
                out.name((String) member.getKey());
                write((JsonElement) member.getValue(), out);
            }
            out.endObject();
        } else {
            // JsonNull lands here, and so does a null element or any other JsonElement subtype,
            // since no instanceof test matches them; each is written as JSON null.
            out.nullValue();
        }
    }
}
