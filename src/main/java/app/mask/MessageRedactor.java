/*
 * Masks sensitive field values in POS message text before it is logged; fields are split by the
 * literal text "[1c]" and sub-fields by "[1f]". redactMessage chooses redactSent or redactReceived
 * from the prefix. Both find a three-character code, usually segment 1, and either mask the
 * message here or apply the matching RedactionRule from RULES. JSON upload traffic goes to
 * redactUploadData. The static pendingPrefix carries the code across a run of related messages and
 * is shared by sent and received traffic.
 */
package app.mask;

import app.payload.AnnotatedFieldUtils;
import app.payload.StringUtils;
import app.pos.transport.PosLogger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class MessageRedactor {
    /**
     * Holds the code from the first message of a run whose leader is "[02]" followed by "1". Later
     * messages in the run reuse it, and the next message with any other leader uses it once and
     * then resets it to empty.
     */
    private static String pendingPrefix = "";
    /**
     * Only exposed and cleared here; getMessages hands out this live list rather than a copy, so
     * callers see and make changes in place.
     */
    private static ArrayList messages = new ArrayList();

    /**
     * Replaces every occurrence of value, keeping its last 4 chars, e.g. "12345678" becomes
     * "****5678". value must be at least 4 long.
     */
    private static String maskAllButLast4(String message, String value) {
        StringBuilder masked = new StringBuilder(value.length() - 4);
        for (int i = 0; i < value.length() - 4; i++) {
            masked.append("*");
        }

        return message.replace(value, masked.append(value.substring(value.length() - 4)));
    }

    public static synchronized void clearMessages() {
        messages.clear();
    }

    public static String redactUploadData(String message) {
        int length;
        String upCommands;
        try {
            // Chars 5 to 10 hold the payload length and the payload starts at index 15, so a
            // length field of "000040" takes 40 chars from index 15. A leading "[02]" is four
            // literal chars and moves every offset by 4.
            if (message.startsWith("PJ") && message.length() > 15) {
                length = StringUtils.parseIntOrZero(message.substring(5, 11));
                upCommands = message.substring(15).substring(0, length);
            } else if (message.startsWith("[02]PJ") && message.length() > 19) {
                length = StringUtils.parseIntOrZero(message.substring(9, 15));
                upCommands = message.substring(19).substring(0, length);
            } else {
                upCommands = message;
            }

            // A payload that is not JSON, has no request array, or is shorter than its stated
            // length throws, and the catch below returns the message unchanged.
            JsonElement upCommand = JsonParser.parseString(upCommands);

            if (!upCommand.isJsonObject()) {
                return message;
            }

            Iterator commandIterator = ((JsonObject) upCommand).getAsJsonArray("request").iterator();
            while (true) {
                if (!commandIterator.hasNext()) {
                    break;
                }
                JsonElement command = (JsonElement) commandIterator.next();

                if (command.isJsonObject()) {
                    JsonObject commandObject = (JsonObject) command;
                    // Only the first UploadResourceFile command counts: the first occurrence of
                    // its properties.data text is swapped for "***:" and its length, and the
                    // method returns without looking at later commands.
                    if ("UploadResourceFile".equals(commandObject.get("command").getAsString())) {
                        String data = commandObject.get("properties").getAsJsonObject().get("data").getAsString();

                        if (!StringUtils.isNullOrEmpty(data)) {
                            message = RedactionRule.RedactionHelpers.maskOccurrences(message, data);
                        }
                        return message;
                    }
                }
            }
        } catch (Exception e) {
            return message;
        }
        return message;
    }

    public static String redactMessage(String message) {
        if (message.startsWith("Send Message =")) {
            // 14 and 17 are the lengths of the two prefixes, so only the text after "=" is
            // redacted and the prefix is put back unchanged.
            return "Send Message =" + redactSent(message.substring(14, message.length()));
        } else if (message.startsWith("Receive Message =")) {
            return "Receive Message =" + redactReceived(message.substring(17, message.length()));
        }

        return message;
    }

    public static synchronized ArrayList getMessages() {
        return messages;
    }

    public static String redactReceived(String message) {
        String name = "";

        String dataLeader = AnnotatedFieldUtils.extractSegment(message, "[1c]", 0, 1);
        int idxSTX = dataLeader.indexOf("[02]");

        if (idxSTX != -1) {
            // Anything before the first "[02]" in the leader is cut off, so "xx[02]1" is handled
            // like "[02]1".
            dataLeader = dataLeader.substring(idxSTX);
        }

        try {
            if (dataLeader.length() >= 4 && dataLeader.substring(0, 4).compareTo("[02]") == 0) {
                if (dataLeader.length() >= 5 && dataLeader.substring(4, 5).compareTo("1") == 0) {
                    if (pendingPrefix.length() == 0) {
                        pendingPrefix = AnnotatedFieldUtils.extractSegment(message, "[1c]", 1, 1);
                        name = pendingPrefix;
                    } else {
                        name = pendingPrefix;
                    }
                } else {
                    if (pendingPrefix.length() > 0) {
                        name = pendingPrefix;
                    } else {
                        name = AnnotatedFieldUtils.extractSegment(message, "[1c]", 1, 1);
                    }

                    pendingPrefix = "";
                }
            }
        } catch (Exception e) {
            PosLogger.logException(e);
        }

        RedactionRule filter = (RedactionRule) RedactionRule.RULES.get(name);
        if (filter != null) {
            message = filter.apply(name, "[1c]", message);
        }

        return message;
    }

    public static String redactSent(String message) {
        String name = "";
        String dataLeader;
        RedactionRule filter;

        // Messages starting with "[02]PJ", "PJ" or "{" are upload traffic and go to
        // redactUploadData instead.
        if (!message.startsWith("[02]PJ") && !message.startsWith("{") && !message.startsWith("PJ")) {
            dataLeader = AnnotatedFieldUtils.extractSegment(message, "[1c]", 0, 1);
            // Only a leader of exactly five chars, "[02]" plus one more, takes part in the
            // pendingPrefix run logic. Any other message uses the three chars before the first
            // "[1c]", so "[02]T12[1c]..." gives "T12".
            if (dataLeader.length() == 5 && dataLeader.substring(0, 4).compareTo("[02]") == 0) {
                if (dataLeader.length() >= 5 && dataLeader.substring(4, 5).compareTo("1") == 0) {
                    if (pendingPrefix.length() == 0) {
                        name = AnnotatedFieldUtils.extractSegment(message, "[1c]", 1, 1);
                        pendingPrefix = name;
                    } else {
                        name = pendingPrefix;
                    }
                } else {
                    if (pendingPrefix.length() > 0) {
                        name = pendingPrefix;
                    } else {
                        name = AnnotatedFieldUtils.extractSegment(message, "[1c]", 1, 1);
                    }

                    pendingPrefix = "";
                }
            } else {
                int separatorIndex = message.indexOf("[1c]");

                if (separatorIndex >= 3) {
                    name = message.substring(separatorIndex - 3, separatorIndex);
                }
            }

            if (name.compareTo("T00") != 0 && name.compareTo("T02") != 0 && name.compareTo("T04") != 0 && name.compareTo("T06") != 0 && name.compareTo("T08") != 0) {
                if (name.compareTo("T12") == 0) {
                    // For T12, segment 4 as a whole keeps only its last 4 chars when any of its
                    // sub-fields 1 to 3 is over 4 chars. The first mask replaces every occurrence,
                    // so the later calls find nothing left to change.
                    String field4 = AnnotatedFieldUtils.extractSegment(message, "[1c]", 4, 1);

                    if (field4.length() > 0) {
                        if (AnnotatedFieldUtils.extractSegment(field4, "[1f]", 1, 1).length() > 4) {
                            message = maskAllButLast4(message, field4);
                        }

                        if (AnnotatedFieldUtils.extractSegment(field4, "[1f]", 2, 1).length() > 4) {
                            message = maskAllButLast4(message, field4);
                        }

                        if (AnnotatedFieldUtils.extractSegment(field4, "[1f]", 3, 1).length() > 4) {
                            message = maskAllButLast4(message, field4);
                        }
                    }
                } else {
                    filter = (RedactionRule) RedactionRule.RULES.get(name);
                    if (filter != null) {
                        message = filter.apply(name, "[1c]", message);
                    }
                }
            } else {
                // For T00, T02, T04, T06 and T08, the first "[1f]" sub-field of segment 4, when
                // over 4 chars, is masked everywhere it occurs, so "1234567890" becomes
                // "******7890".
                dataLeader = AnnotatedFieldUtils.extractSegment(message, "[1c]", 4, 1);

                if (dataLeader.length() > 0) {
                    String firstSubField = AnnotatedFieldUtils.extractSegment(dataLeader, "[1f]", 0, 1);

                    if (firstSubField.length() > 0 && firstSubField.length() > 4) {
                        message = maskAllButLast4(message, firstSubField);
                    }
                }
            }

            return message;
        }

        return redactUploadData(message);
    }
}
