/*
 * Converts a char to its decimal value, throwing when the inherited digit lookup returns a
 * negative result, and compares two chars with optional case folding.
 */
package chars;

public abstract class CharUtils extends Digits {

    public static int digitValue(char c) {
        int result = digit(c, 10);
        if (result < 0) {
            throw new IllegalArgumentException("Char " + c + " is not a decimal digit");
        }
        return result;
    }

    public static final boolean charsEqual(char a, char b, boolean ignoreCase) {
        if (a == b) {
            return true;
        }

        if (ignoreCase) {
            char aUpperCase = Character.toUpperCase(a);
            char bUpperCase = Character.toUpperCase(b);
            // Comparing the lowercase forms as well catches letters whose uppercase forms differ
            // but still fold together.
            return aUpperCase == bUpperCase || Character.toLowerCase(aUpperCase) == Character.toLowerCase(bUpperCase);
        }

        return false;
    }
}
