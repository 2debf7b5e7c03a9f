/*
 * Tests the json tree: text parsed into JsonObject, JsonArray and JsonPrimitive nodes and written
 * back, trailing input rejected, and a TypeAdapter converting values to and from a tree, with
 * nullSafe mapping null to JsonNull.
 */
package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.junit.Test;

import java.io.IOException;

public class JsonTreeTest {

    @Test
    public void textIsParsedIntoTheTreeAndWrittenBack() {
        // The expected output is this text itself, so toString must keep key order, add no spaces
        // and keep 1 and 2.5 as written.
        String text = "{\"id\":7,\"name\":\"kiosk\",\"tags\":[1,2.5,true,null],\"inner\":{\"on\":false}}";
        JsonElement tree = JsonParser.parseString(text);

        JsonObject object = (JsonObject) tree;
        assertEquals("kiosk", object.get("name").getAsString());
        assertEquals(7, ((JsonPrimitive) object.get("id")).getAsInt());
        assertTrue(object.get("tags") instanceof JsonArray);
        assertEquals(text, tree.toString());
        assertEquals(tree, JsonParser.parseString(tree.toString()));
        assertNotEquals(tree, JsonParser.parseString("{\"id\":7}"));
    }

    @Test
    public void trailingInputIsRejected() {
        try {
            // A valid object followed by 2 must still fail, because the whole input has to be one
            // value.
            JsonParser.parseString("{\"a\":1} 2");
            fail();
        } catch (JsonSyntaxException expected) {
        }
    }

    @Test
    public void anAdapterConvertsThroughTheTree() {
        // It lower-cases on read and upper-cases on write, so the tree holds PAY while reading
        // back gives pay, which shows each direction ran.
        TypeAdapter upper = new TypeAdapter() {
            @Override
            public Object read(JsonReader in) throws IOException {
                return in.nextString().toLowerCase();
            }

            @Override
            public void write(JsonWriter out, Object value) throws IOException {
                out.value(((String) value).toUpperCase());
            }
        }.nullSafe();

        JsonElement tree = upper.toJsonTree("pay");
        assertEquals(new JsonPrimitive("PAY"), tree);
        assertEquals("pay", upper.fromJsonTree(tree));
        assertEquals(JsonNull.INSTANCE, upper.toJsonTree(null));
        assertEquals(null, upper.fromJsonTree(JsonNull.INSTANCE));
    }
}
