/*
 * Unless RedactionHelpers.enabled is true, length-masks segments 5 and 6. Segment 6 is read from
 * the already masked message, where positions hold because the mask contains no "[1c]".
 */
package app.mask;

import app.payload.AnnotatedFieldUtils;

public class RedactionRuleC implements RedactionRule {
    @Override
    public String apply(String code, String marker, String message) {
        if (RedactionHelpers.enabled) {
            return message;
        }

        String field = AnnotatedFieldUtils.extractSegment(message, marker, 5, 1);
        message = RedactionHelpers.maskOccurrences(message, field);
        field = AnnotatedFieldUtils.extractSegment(message, marker, 6, 1);
        message = RedactionHelpers.maskOccurrences(message, field);

        return message;
    }
}
