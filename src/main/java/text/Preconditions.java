/*
 * Null checks that return their argument, so checking and assigning fit in one expression; the
 * message variant builds its text with String.valueOf.
 */
package text;

import java.util.Objects;

public abstract class Preconditions {
    public static Object checkNotNull(Object instance) {
        return Objects.requireNonNull(instance);
    }

    public static Object checkNotNullWithMessage(Object instance, Object message) {
        if (instance == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return instance;
    }
}
