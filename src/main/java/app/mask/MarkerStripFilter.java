package app.mask;

import app.payload.AnnotatedFieldUtils;

public class MarkerStripFilter implements RedactionRule {
  @Override
public String apply(String code, String marker, String msg) {
    if (RedactionHelpers.enabled)
      return msg; 
    // Segments 7 and 8 are masked in turn, and each read uses the already-masked text.
    String segment = AnnotatedFieldUtils.extractSegment(msg, marker, 7, 1);
    String msg2 = RedactionHelpers.maskOccurrences(msg, segment);
    String segment2 = AnnotatedFieldUtils.extractSegment(msg2, marker, 8, 1);
    String msg3 = RedactionHelpers.maskOccurrences(msg2, segment2);
    // Segment 9 may run into "[03]", so only the part before it is masked.
    String f9 = AnnotatedFieldUtils.extractSegment(msg3, marker, 9, 1);
    int indexOf = f9.indexOf("[03]");
    String truncated = (indexOf != -1) ? f9.substring(0, indexOf) : f9;
    // If "[03]" starts segment 9, the truncated value is empty.
    return RedactionHelpers.maskOccurrences(msg3, truncated);
  }
}
