/*
 * Unless RedactionHelpers.enabled is true, masks many segments of one message in turn, each read
 * from the text as masked so far. Segments 6, 7, 8, 12, 13, 14 and 19 become "***:" and their
 * length. Segment 9 keeps its ends through maskValue. In segment 22, the "[1f]" sub-fields 1 to 3
 * are masked.
 */
package app.mask;

import app.payload.AnnotatedFieldUtils;

public class RedactionRuleF implements RedactionRule {
    @Override
    public String apply(String code, String marker, String message) {
        String field;
        if (RedactionHelpers.enabled) {
            return message;
        }

        field = AnnotatedFieldUtils.extractSegment(message, marker, 6, 1);
        message = RedactionHelpers.maskOccurrences(message, field);
        field = AnnotatedFieldUtils.extractSegment(message, marker, 7, 1);
        message = RedactionHelpers.maskOccurrences(message, field);
        field = AnnotatedFieldUtils.extractSegment(message, marker, 8, 1);
        message = RedactionHelpers.maskOccurrences(message, field);
        field = AnnotatedFieldUtils.extractSegment(message, marker, 9, 1);
        // A segment 9 over 10 chars keeps 6 leading and 4 trailing chars, so 16 chars give 6 stars
        // between them; up to 10 chars it becomes "***:" and its length.
        message = RedactionHelpers.replaceIfPresent(message, field, RedactionHelpers.maskValue(field));
        field = AnnotatedFieldUtils.extractSegment(message, marker, 12, 1);
        message = RedactionHelpers.maskOccurrences(message, field);
        field = AnnotatedFieldUtils.extractSegment(message, marker, 13, 1);
        message = RedactionHelpers.maskOccurrences(message, field);
        field = AnnotatedFieldUtils.extractSegment(message, marker, 14, 1);
        message = RedactionHelpers.maskOccurrences(message, field);
        field = AnnotatedFieldUtils.extractSegment(message, marker, 19, 1);
        message = RedactionHelpers.maskOccurrences(message, field);
        String segment = AnnotatedFieldUtils.extractSegment(message, marker, 22, 1);
        // The sub-fields are taken from the unmasked segment, the masks are applied one after another.
        String maskedSegment = segment;
        field = AnnotatedFieldUtils.extractSegment(segment, "[1f]", 1, 1);
        maskedSegment = RedactionHelpers.maskOccurrences(maskedSegment, field);
        field = AnnotatedFieldUtils.extractSegment(segment, "[1f]", 2, 1);
        maskedSegment = RedactionHelpers.maskOccurrences(maskedSegment, field);
        field = AnnotatedFieldUtils.extractSegment(segment, "[1f]", 3, 1);
        maskedSegment = RedactionHelpers.maskOccurrences(maskedSegment, field);
        // The whole masked segment 22 replaces its first occurrence in the message; an empty
        // segment leaves the message as it is.
        message = RedactionHelpers.replaceIfPresent(message, segment, maskedSegment);

        return message;
    }
}
