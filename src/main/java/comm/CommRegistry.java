package comm;

/**
 * The set-up step of the comm types. CommFactory builds every type on demand, so there is nothing
 * to register ahead.
 */
public abstract class CommRegistry {
    /**
     * Does nothing, so calling it any number of times has no effect.
     */
    public static void init() {
    }
}
