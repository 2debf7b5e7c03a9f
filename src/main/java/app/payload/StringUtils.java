package app.payload;

public abstract class StringUtils {

    private static final char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3',
            '4', '5', '6', '7',
            '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f',
    };

    public static boolean isNullOrEmpty(final String str) {
        return (str == null ||
                str.length() == 0);
    }

    /**
     * Parses out an integer value from a string. If the string
     * cannot be parsed an integer 0 will be returned.
     *
     * @param str the string containing the int.
     * @return the integer value of the string.
     */
    public static int parseIntOrZero(final String str) {
        int val = 0;
        try {
            val = Integer.parseInt(str);
        } catch (final NumberFormatException nfe) {
            // ignore - assume 0
        }
        return val;
    }

    /**
     * Counts occurrences without overlap: ("aaaa","aa") gives 2. Null, empty or whitespace-only
     * input gives 0, which also keeps the loop from stalling on an empty sub.
     */
    public static int countOccurrences(final String str, final String sub) {
        if (str == null || sub == null || "".equals(str.trim()) || "".equals(sub.trim())) {
            return 0;
        }
        int count = 0;
        for (int i = 0; ; i += sub.length()) {
            i = str.indexOf(sub, i);
            if (i == -1) {
                break;
            }
            ++count;
        }
        return count;
    }

}
