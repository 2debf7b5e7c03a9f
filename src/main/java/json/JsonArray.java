package json;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A JSON array: an ordered list of elements.
 */
public final class JsonArray extends JsonElement implements Iterable {

    /**
     * Elements are never null here, because add() stores JsonNull in place of null.
     */
    private final ArrayList elements = new ArrayList();

    public void add(JsonElement element) {
        elements.add(element == null ? JsonNull.INSTANCE : element);
    }

    @Override
    public Iterator iterator() {
        // The iterator's remove() takes elements out of this array.
        return elements.iterator();
    }

    @Override
    public boolean equals(Object o) {
        // Equal when the elements are equal, in the same order.
        return o == this || o instanceof JsonArray && ((JsonArray) o).elements.equals(elements);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since it is based on the elements alone.
        return elements.hashCode();
    }
}
