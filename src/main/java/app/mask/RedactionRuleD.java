/*
 * Unless RedactionHelpers.enabled is true, replaces the first occurrence of segments 8, 9 and 10
 * in turn with "***:" and the length. Each segment is read from the message as already masked, and
 * the "***:n" mask leaves segment positions in place.
 */
package app.mask;

import app.payload.AnnotatedFieldUtils;

public class RedactionRuleD implements RedactionRule {
    @Override
    public String apply(String code, String marker, String message) {
        if (RedactionHelpers.enabled) {
            return message;
        }

        String field = AnnotatedFieldUtils.extractSegment(message, marker, 8, 1);
        message = RedactionHelpers.maskOccurrences(message, field);
        field = AnnotatedFieldUtils.extractSegment(message, marker, 9, 1);
        message = RedactionHelpers.maskOccurrences(message, field);
        field = AnnotatedFieldUtils.extractSegment(message, marker, 10, 1);
        message = RedactionHelpers.maskOccurrences(message, field);

        return message;
    }
}
