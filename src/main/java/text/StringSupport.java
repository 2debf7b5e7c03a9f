package text;

import java.util.logging.Logger;

abstract class StringSupport {

    private static final Logger logger = Logger.getLogger(StringSupport.class.getName());

    /**
     * Returns the string if it is not empty, or null otherwise.
     */
    static String emptyToNull(String string) {
        // Both null and "" map to null, so callers need only a null check.
        return isNullOrEmpty(string) ? null : string;
    }

    private static final Sentinel sentinel = newSentinel();

    private static Sentinel newSentinel() {
        return new SentinelImpl();
    }

    /**
     * Returns {@code true} if the string is null or is an empty string.
     */
    static boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }

    /**
     * The class is private, so no instances are created outside StringSupport.
     */
    private static final class SentinelImpl implements Sentinel {}
}
