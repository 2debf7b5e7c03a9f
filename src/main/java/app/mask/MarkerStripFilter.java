/*
 * Masks segments 7, 8 and 9 of a marker-delimited message, finding each one in the text already
 * masked by the step before it, and cuts segment 9 before any "[03]". When
 * RedactionHelpers.enabled is true nothing changes.
 */
package app.mask;

import app.payload.AnnotatedFieldUtils;

public class MarkerStripFilter implements RedactionRule {
  @Override
public String apply(String code, String marker, String msg) {
    if (RedactionHelpers.enabled)
      return msg; 
    String segment7 = AnnotatedFieldUtils.extractSegment(msg, marker, 7, 1);
    String masked7 = RedactionHelpers.maskOccurrences(msg, segment7);
    String segment8 = AnnotatedFieldUtils.extractSegment(masked7, marker, 8, 1);
    String masked8 = RedactionHelpers.maskOccurrences(masked7, segment8);
    String segment9 = AnnotatedFieldUtils.extractSegment(masked8, marker, 9, 1);
    int indexOf = segment9.indexOf("[03]");
    String truncated = (indexOf != -1) ? segment9.substring(0, indexOf) : segment9;
    return RedactionHelpers.maskOccurrences(masked8, truncated);
  }
}
