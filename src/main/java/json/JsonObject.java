package json;

import com.google.gson.internal.LinkedTreeMap;

import java.util.Set;

/**
 * A class representing a JSON object.
 */
public final class JsonObject extends JsonElement {

    /**
     * Values are never null here, because add() stores JsonNull in place of null.
     */
    private final LinkedTreeMap members = new LinkedTreeMap<String, JsonElement>(false);

    @Override
    public boolean equals(Object o) {
        // Equality depends only on the members, so two separately built objects with the same
        // members are equal.
        return o == this || o instanceof JsonObject
                && ((JsonObject) o).members.equals(members);
    }

    @Override
    public int hashCode() {
        return members.hashCode();
    }

    /**
     * Adds a member to this object, replacing an existing member with the same name.
     *
     * @param property name of the member.
     * @param value    the member object; {@code null} is stored as {@link JsonNull#INSTANCE}.
     */
    public void add(String property, JsonElement value) {
        // Storing JsonNull keeps an explicit null member distinct from an absent one: get()
        // returns JsonNull for the first and null for the second.
        members.put(property, value == null ? JsonNull.INSTANCE : value);
    }

    /**
     * Returns a set of members of this object.
     */
    public Set entrySet() {
        return members.entrySet();
    }

    /**
     * Returns the member with the specified name.
     *
     * @param memberName name of the member that is being requested.
     * @return the member matching the name. Null if no such member exists.
     */
    public JsonElement get(String memberName) {
        return (JsonElement) members.get(memberName);
    }

    /**
     * Convenience method to get the specified member as a JsonArray.
     *
     * @param memberName name of the member being requested.
     * @return the JsonArray corresponding to the specified member.
     */
    public JsonArray getAsJsonArray(String memberName) {
        // Returns null if the member is absent, and throws ClassCastException if the member exists
        // but is not a JsonArray.
        return (JsonArray) members.get(memberName);
    }

    /**
     * Returns true if this object has the specified member.
     *
     * @param memberName name of the member that is being checked for presence.
     * @return true if there is a member with the specified name, false otherwise.
     */
    public boolean has(String memberName) {
        return members.containsKey(memberName);
    }

    /**
     * Removes the member with the given name from this {@link JsonObject}.
     *
     * @param memberName name of the member that should be removed.
     * @return the member object that was removed or {@code null} if there was no member with the specified name on this
     *         {@link JsonObject}.
     */
    public JsonElement remove(String memberName) {
        return (JsonElement) members.remove(memberName);
    }
}
