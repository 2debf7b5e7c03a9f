/*
 * Masks the fourth marker segment of the text that runs from the tag "P05" to the next "[03]", or
 * to the message end. Every occurrence of that segment becomes "***", but only when it is longer
 * than four characters.
 */
package app.mask;

import app.payload.AnnotatedFieldUtils;

public class P05MaskFilter implements RedactionRule
{
  @Override
public String apply(String code, String mark, String logMsg)
  {
    if (RedactionHelpers.enabled) {
      return logMsg;
    }
    
    String tag = "P05";
    int tagStartIndex = logMsg.indexOf(tag);
    int tagEndIndex = logMsg.substring(tagStartIndex)
      .indexOf("[03]") + tagStartIndex;
    // Without a "[03]" after the tag, the slice runs to the end of the message.
    if (tagEndIndex < tagStartIndex) {
      tagEndIndex = logMsg.length();
    }
    String slice = logMsg.substring(0, tagEndIndex);
    slice = slice.substring(slice.indexOf(tag));
    String accountField = AnnotatedFieldUtils.extractSegment(slice, mark, 4, 1);
    // A value of four characters or fewer, for example "1234", stays in the message.
    if (accountField.length() > 4) {
      logMsg = logMsg.replace(accountField, "***");
    }
    return logMsg;
  }
}
