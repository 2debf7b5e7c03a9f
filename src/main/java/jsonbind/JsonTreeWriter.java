package jsonbind;

import com.google.gson.stream.JsonWriter;

import json.JsonElement;
import json.JsonParser;

import java.io.StringWriter;

/**
 * A JsonWriter whose output becomes a JSON tree: {@link #get()} returns the value written.
 */
public final class JsonTreeWriter extends JsonWriter {

    private final StringWriter text;

    public JsonTreeWriter() {
        this(new StringWriter());
    }

    private JsonTreeWriter(StringWriter text) {
        super(text);
        this.text = text;
        // Lenient, as in JsonElement.toString, so NaN and infinite numbers can be written.
        setLenient(true);
    }

    public JsonElement get() {
        // Each call parses all the text written so far into a new tree.
        return JsonParser.parseString(text.toString());
    }
}
