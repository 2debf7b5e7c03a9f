/*
 * Unless RedactionHelpers.enabled is true, replaces the first occurrence of segment 2 of the
 * message with "***:" and that segment's length.
 */
package app.mask;

import app.payload.AnnotatedFieldUtils;

public class RedactionRuleB implements RedactionRule {
    @Override
    public String apply(String code, String marker, String message) {
        if (RedactionHelpers.enabled) {
            return message;
        }

        String field = AnnotatedFieldUtils.extractSegment(message, marker, 2, 1);
        message = RedactionHelpers.maskOccurrences(message, field);

        return message;
    }
}
