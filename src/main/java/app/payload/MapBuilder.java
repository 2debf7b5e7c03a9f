/*
 * Fills a map through chained put calls. build returns the backing map itself, so later puts on
 * the same builder still change it.
 */
package app.payload;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map map;

    public static MapBuilder create() {
        return new MapBuilder(new HashMap());
    }

    public MapBuilder(final HashMap hashMap) {
        map = hashMap;
    }

    public MapBuilder put(final Object key, final Object value) {
        map.put(key, value);
        return this;
    }

    public Map build() {
        return map;
    }
}
