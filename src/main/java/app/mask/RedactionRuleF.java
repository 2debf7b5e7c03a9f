package app.mask;

import app.payload.AnnotatedFieldUtils;

public class RedactionRuleF implements RedactionRule {
    @Override
    public String apply(String code, String marker, String message) {
        String metaFields;
        if (RedactionHelpers.enabled) {
            return message;
        }

        metaFields = AnnotatedFieldUtils.extractSegment(message, marker, 6, 1);
        message = RedactionHelpers.maskOccurrences(message, metaFields);
        metaFields = AnnotatedFieldUtils.extractSegment(message, marker, 7, 1);
        message = RedactionHelpers.maskOccurrences(message, metaFields);
        metaFields = AnnotatedFieldUtils.extractSegment(message, marker, 8, 1);
        message = RedactionHelpers.maskOccurrences(message, metaFields);
        metaFields = AnnotatedFieldUtils.extractSegment(message, marker, 9, 1);
        // Field 9 keeps its first 6 and last 4 characters when long enough, rather than only its
        // length.
        message = RedactionHelpers.replaceIfPresent(message, metaFields, RedactionHelpers.maskValue(metaFields));
        metaFields = AnnotatedFieldUtils.extractSegment(message, marker, 12, 1);
        message = RedactionHelpers.maskOccurrences(message, metaFields);
        metaFields = AnnotatedFieldUtils.extractSegment(message, marker, 13, 1);
        message = RedactionHelpers.maskOccurrences(message, metaFields);
        metaFields = AnnotatedFieldUtils.extractSegment(message, marker, 14, 1);
        message = RedactionHelpers.maskOccurrences(message, metaFields);
        metaFields = AnnotatedFieldUtils.extractSegment(message, marker, 19, 1);
        message = RedactionHelpers.maskOccurrences(message, metaFields);
        // Field 22 is itself split by "[1f]" and its sub-fields 1 to 3 are masked inside it.
        String path = AnnotatedFieldUtils.extractSegment(message, marker, 22, 1);
        // The sub-fields are taken from the unmasked segment, the masks are applied one after another.
        String maskedPath = path;
        metaFields = AnnotatedFieldUtils.extractSegment(path, "[1f]", 1, 1);
        maskedPath = RedactionHelpers.maskOccurrences(maskedPath, metaFields);
        metaFields = AnnotatedFieldUtils.extractSegment(path, "[1f]", 2, 1);
        maskedPath = RedactionHelpers.maskOccurrences(maskedPath, metaFields);
        metaFields = AnnotatedFieldUtils.extractSegment(path, "[1f]", 3, 1);
        maskedPath = RedactionHelpers.maskOccurrences(maskedPath, metaFields);
        // The whole original segment is swapped for its masked form, so it must still occur
        // unchanged in message.
        message = RedactionHelpers.replaceIfPresent(message, path, maskedPath);

        return message;
    }
}
