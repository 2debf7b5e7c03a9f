package json;

import com.google.gson.Gson;

import typetoken.TypeToken;

/**
 * Creates type adapters for set of related types.
 */
public interface TypeAdapterFactory {
    /**
     * Returns a type adapter for {@code type}, or null if this factory doesn't support {@code type}.
     */
    TypeAdapter create(Gson gson, TypeToken type);
}
