/*
 * Masks delimited fields of a log message as DecodeFilter does, without its logging of sent
 * messages. For type M01 masking starts at segment 5 instead of 1, and then the text between the
 * last marker and a later "[03]" is masked. When RedactionHelpers.enabled is true the message
 * comes back unchanged.
 */
package app.mask;

import app.payload.AnnotatedFieldUtils;
import app.payload.StringUtils;

public class DecodeTailFilter implements RedactionRule {
    @Override
    public String apply(String code, String mark, String logMsg) {
        String msg = logMsg;
        if (RedactionHelpers.enabled)
            return logMsg;
        int marks = StringUtils.countOccurrences(logMsg, mark);
        int startIndex = 1;
        String messageType = AnnotatedFieldUtils.extractSegment(logMsg, mark, 1, 1);
        if ("M01".equals(messageType))
            startIndex = 5;
        for (int i = startIndex; i < marks; i++) {
            String value = AnnotatedFieldUtils.extractSegment(msg, mark, i, 1);
            msg = RedactionHelpers.maskOccurrences(msg, value);
        }
        int start = msg.lastIndexOf(mark);
        if (start != -1) {
            int end = msg.lastIndexOf("[03]");
            if (end != -1 && end > start) {
                String tail = msg.substring(start + mark.length(), end);
                msg = RedactionHelpers.maskOccurrences(msg, tail);
            }
        }
        return msg;
    }
}
