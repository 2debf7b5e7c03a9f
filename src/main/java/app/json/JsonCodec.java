package app.json;

import com.google.gson.Gson;

/**
 * The link's JSON reader and writer, over Gson.
 */
public class JsonCodec {
    private static final JsonCodec INSTANCE = new JsonCodec();

    /**
     * One Gson serves every caller. Malformed input throws Gson's JsonSyntaxException.
     */
    private final Gson gson = new Gson();

    public static JsonCodec getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
