/*
 * Masks delimited fields of a log message and, when the character just before the first marker is
 * '0', logs and then clears the sent messages held by MessageRedactor. Every mask goes through
 * RedactionHelpers.maskOccurrences, so each value is masked wherever it occurs in the message.
 */
package app.mask;

import app.logging.Logger;
import app.payload.AnnotatedFieldUtils;
import app.payload.StringUtils;
import app.pos.transport.PosLogger;
import java.util.ArrayList;

public class DecodeFilter implements RedactionRule {

    @Override
    public String apply(String code, String mark, String logMsg) {
        String msg = logMsg;
        if (RedactionHelpers.enabled)
            return logMsg;
        int marks = StringUtils.countOccurrences(logMsg, mark);
        int startIndex = 1;
        String messageType = AnnotatedFieldUtils.extractSegment(logMsg, mark, 1, 1);
        if ("M00".equals(messageType))
            startIndex = 3;
        // Segments are read from msg as it is being masked, while the type was read from the
        // original; with 4 markers and type M00 only segment 3 is masked.
        for (int i = startIndex; i < marks; i++) {
            String value = AnnotatedFieldUtils.extractSegment(msg, mark, i, 1);
            msg = RedactionHelpers.maskOccurrences(msg, value);
        }
        int start = msg.lastIndexOf(mark);
        // Example with mark "|": in "A|x|y|Z[03]" the last marker is at 5 and "[03]" at 7, so the
        // tail is "Z"; when "[03]" comes before the last marker this step is skipped.
        if (start != -1) {
            int end = msg.lastIndexOf("[03]");
            if (end != -1 && end > start) {
                String tail = msg.substring(start + mark.length(), end);
                msg = RedactionHelpers.maskOccurrences(msg, tail);
            }
        }
//masking  in sent message
        int tagstartIndex = msg.indexOf(mark);
        // A marker at position 0 is skipped because no character precedes it; the list is cleared
        // only after every entry has been logged, numbered from 1.
        if (tagstartIndex > 0) {
            String version = msg.substring(tagstartIndex - 1, tagstartIndex);
            if ("0".equals(version)) {
                ArrayList<String> sentMessages = MessageRedactor.getMessages();
                if (!sentMessages.isEmpty()) {
                    int i = 0;
                    while (i < sentMessages.size()) {
                        String sentMessage = sentMessages.get(i);
                        int index = i + 1;
                        Logger.getInstance().log(new StringBuffer().append(String.format("Send Message After Decode(%s) =", index)).append(MessageRedactor.redactSent(PosLogger.toPrintable(sentMessage))).toString());
                        i = index;
                    }
                    MessageRedactor.clearMessages();
                }
            }
        }
        return msg;
    }
}
