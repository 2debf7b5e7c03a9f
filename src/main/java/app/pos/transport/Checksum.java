package app.pos.transport;

import java.util.List;

/**
 * The link's LRC and its code tables: the command each tender type sends, the two-digit code of
 * each transaction type and the command of each manage request type.
 */
public abstract class Checksum {

    /**
     * Tender type (FieldIds.tenderTypeNames index) to the payment command; PaymentPacker.buildBody
     * lays out each command's sections.
     */
    public static final String[][] TENDER_COMMANDS = {
            {"0", "T14"},
            {"1", "T00"},
            {"2", "T02"},
            {"3", "T12"},
            {"4", "T04"},
            {"5", "T04"},
            {"6", "T06"},
            {"7", "T08"},
            {"8", "T10"},
            {"9", "T04"},
    };

    /**
     * Manage request type (1-based, FieldIds.manageCommandNames) to its command A00, A02 .. A88.
     */
    static final String[][] MANAGE_COMMANDS = new String[FieldIds.manageCommandNames.length][];

    /**
     * Two-digit codes sent for the EDC types of FieldIds.edcTypeNames, selected by
     * ManageRequest.codeIndex.
     */
    static final String[] EDC_TYPE_CODES = new String[FieldIds.edcTypeNames.length];

    static {
        // Index i gives type i + 1 and command A(2i): 0 gives {"1", "A00"} and 44 gives {"45",
        // "A88"}.
        for (int i = 0; i < MANAGE_COMMANDS.length; i++) {
            // Must agree with FieldIds.manageCommandNames, which uses the same 2 × i rule.
            MANAGE_COMMANDS[i] = new String[]{Integer.toString(i + 1), String.format("A%02d", 2 * i)};
        }
        for (int i = 0; i < EDC_TYPE_CODES.length; i++) {
            // One code per FieldIds.edcTypeNames entry: "00" for ALL through "07" for CASH.
            EDC_TYPE_CODES[i] = String.format("%02d", i);
        }
    }

    /**
     * LRC: the XOR of every character, given as the text after STX up to and including ETX.
     */
    public static char compute(String data) {
        int lrc = 0;
        for (int i = 0; i < data.length(); i++) {
            // For example, "A" then ETX gives 0x41 ^ 0x03 = 0x42.
            lrc ^= data.charAt(i);
        }
        // Keeps only the low byte, so characters above 0xFF still give a one-byte LRC.
        return (char) (lrc & 0xFF);
    }

    /**
     * Checks a whole received frame, STX .. ETX LRC: the XOR of the bytes after STX up to and
     * including ETX must equal the last byte.
     */
    static boolean verifyLrc(List<Byte> frame) {
        // The smallest frame has three bytes, STX, ETX and LRC. Anything shorter never verifies.
        if (frame.size() < 3) {
            return false;
        }
        int lrc = 0;
        // Skips index 0 (STX) and the last byte (the LRC) itself.
        for (int i = 1; i < frame.size() - 1; i++) {
            lrc ^= frame.get(i);
        }
        // Compared as bytes, so sign extension of the XOR does not matter. For example, 0xC3
        // matches (byte) 0xC3.
        return (byte) lrc == frame.get(frame.size() - 1);
    }

    /**
     * The two-digit code of a transaction type of FieldIds.transTypeNames, or "" when unknown.
     */
    public static String transTypeCode(int transType) {
        // Index 0 is UNKNOWN, so the valid codes run from 1 (SALE) to 9 (VERIFY).
        if (transType < 1 || transType >= FieldIds.transTypeNames.length) {
            return "";
        }
        // Pads to two digits: 3 (AUTH) gives "03".
        return String.format("%02d", transType);
    }

    /**
     * The value of &lt;key&gt;value&lt;/key&gt; in an extra-data text, or "" when it is absent.
     */
    static String getExtra(String extData, String key) {
        if (extData == null) {
            return "";
        }
        // Only the first opening tag and the first closing tag of key are used.
        int start = extData.indexOf("<" + key + ">");
        int end = extData.indexOf("</" + key + ">");
        // An empty value returns "", the same as an absent key.
        if (start < 0 || end < start) {
            return "";
        }
        // Skips "<", the key and ">": for "<Tip>12</Tip>" and key "Tip" the value starts at index
        // 5 and is "12".
        return extData.substring(start + key.length() + 2, end);
    }

    /**
     * A card type name of FieldIds.cardTypeNames as the number the terminal uses for it (99 for the
     * last), or "" when unknown.
     */
    static String cardTypeCode(String cardName) {
        for (int i = 0; i < FieldIds.cardTypeNames.length; i++) {
            if (FieldIds.cardTypeNames[i].equals(cardName)) {
                // "VISA" gives "01", "JCB" gives "06" and "OTHER" gives "99", not "07".
                return i == FieldIds.cardTypeNames.length - 1 ? "99" : String.format("%02d", i + 1);
            }
        }
        return "";
    }
}
