// An R8 leftover: its callers pass a list item here and then throw; the smallest class that compiles.
package android.support.v4.media.session;

public class b_2 {
    /**
     * Accepts any object, null included, and does nothing with it.
     */
    public static void a(Object o) {
    }
}
