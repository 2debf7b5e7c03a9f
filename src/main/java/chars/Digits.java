package chars;

abstract class Digits {

    /**
     * The value of the digit c in the radix, or -1 if c is not such a digit.
     */
    static int digit(char c, int radix) {
        // Also returns -1 for a radix outside Character.MIN_RADIX..MAX_RADIX. Non-ASCII digits
        // such as full-width ones are accepted.
        return Character.digit(c, radix);
    }
}
