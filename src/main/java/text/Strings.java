/*
 * Public entry points to StringSupport's package-private empty-string and null checks.
 */
package text;

public abstract class Strings {
    public static String emptyToNullString(String string) {
        return StringSupport.emptyToNull(string);
    }

    public static boolean isNullOrEmptyString(String string) {
        return StringSupport.isNullOrEmpty(string);
    }
}
