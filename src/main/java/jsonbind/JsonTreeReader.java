package jsonbind;

import com.google.gson.stream.JsonReader;

import json.JsonElement;

import java.io.StringReader;

/**
 * A JsonReader over a JSON tree.
 */
public final class JsonTreeReader extends JsonReader {

    public JsonTreeReader(JsonElement element) {
        // The tree is read from a text snapshot, so later changes to the tree don't show in this
        // reader.
        super(new StringReader(element.toString()));
    }
}
