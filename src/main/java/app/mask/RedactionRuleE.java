/*
 * Length-masks the first occurrence of segment 5 and, unlike its sibling rules, ignores
 * RedactionHelpers.enabled.
 */
package app.mask;

import app.payload.AnnotatedFieldUtils;

public class RedactionRuleE implements RedactionRule {
    @Override
    public String apply(String code, String marker, String message) {
        String field = AnnotatedFieldUtils.extractSegment(message, marker, 5, 1);
        message = RedactionHelpers.maskOccurrences(message, field);

        return message;
    }
}
