/*
 * Declares the masking step applied for one message code, plus RULES, which maps each code to its
 * rule; MessageRedactor always passes "[1c]" as the marker. RedactionHelpers holds the shared mask
 * builders. When its enabled flag is true, every rule class from RedactionRuleA to RedactionRuleK
 * except RedactionRuleE returns the message unchanged.
 */
package app.mask;

import app.payload.MapBuilder;

import java.util.Map;

public interface RedactionRule {
    String apply(String code, String marker, String message);

    Map RULES = MapBuilder
            .create()
            .put("P02", new MaskMarkerFilter())
            .put("P05", new P05MaskFilter())
            .put("A18", new RedactionRuleA())
            .put("A51", new RedactionRuleF())
            .put("A41", new RedactionRuleD())
            .put("A47", new RedactionRuleE())
            .put("A76", new RedactionRuleG())
            .put("A28", new RedactionRuleB())
            .put("A29", new RedactionRuleC())
            .put("M00", new DecodeFilter())
            .put("M01", new DecodeTailFilter())
            .put("T15", new MarkerStripFilter())
            .put("A84", new RedactionRuleI())
            .put("A85", new RedactionRuleJ())
            .put("A81", new RedactionRuleH())
            .put("A89", new RedactionRuleK())
            .build();

    abstract class RedactionHelpers {
        public static boolean enabled = false;

        /**
         * A value over 10 chars keeps its first 6 and last 4 chars, so 16 chars become 6 kept, 6
         * stars and 4 kept. A shorter value becomes "***:" and its length, such as "***:8". Null
         * or empty gives "***".
         */
        static String maskValue(String text) {
            String masked;

            if (text == null || "".equals(text)) {
                masked = "***";
            } else {
                if (text.length() > 10) {
                    masked = text.substring(0, 6) + stars(text.length() - 10) + text.substring(text.length() - 4);
                } else {
                    masked = "***:" + text.length();
                }
            }

            return masked;
        }

        private static StringBuilder lengthMask(int n) {
            return new StringBuilder().append("***:").append(n);
        }

        /**
         * Unlike String.replace, this replaces only the first occurrence; if what is absent, str
         * comes back unchanged.
         */
        static String replaceFirstOccurrence(String str, CharSequence what, CharSequence with) {
            String withStr = with.toString();
            String whatStr = what.toString();
            int idx = str.indexOf(whatStr);

            if (idx != -1 && idx + whatStr.length() <= str.length()) {
                return str.substring(0, idx) + withStr + str.substring(idx + whatStr.length());
            } else {
                return str;
            }
        }

        private static StringBuilder stars(int n) {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < n; i++) {
                out.append("*");
            }

            return out;
        }

        /**
         * Puts "***:" and the length in place of the first occurrence only, so "abcdef" becomes
         * "***:6"; an empty what leaves str as it is.
         */
        static String maskOccurrences(String str, String what) {
            return replaceIfPresent(str, what, lengthMask(what.length()).toString());
        }

        static String replaceIfPresent(String str, String what, String with) {
            return (what == null || "".equals(what)) ?
                    str :
                    replaceFirstOccurrence(str, what, with);
        }
    }
}
