package app.pos.transport;

import java.util.HashMap;
import java.util.Map;

/**
 * Names the link's codes: pack error codes, transaction, tender, manage and EDC types, and the
 * card types the terminal reports by number.
 */
public abstract class FieldIds {

    /**
     * The conversions of PaymentResponseParser's fieldProgram; its switch fixes the ordinals.
     */
    public enum FieldType {
        /**
         * Append new constants only. Reordering shifts the ordinals that PaymentResponseParser's
         * switch relies on.
         */
        COPY,
        ACCTNUM,
        CARDTYPE,
        BALANCE,
        REQUESTAMT,
        EBTSTATUS,
    }

    /**
     * Every code here is negative, which keeps pack errors apart from codes the terminal returns.
     */
    public static final Map<Integer, String> errorMessages = new HashMap<>();

    static {
        errorMessages.put(-995, "FILE PATH ERROR");
        errorMessages.put(-996, "READ DATA ERROR");
        errorMessages.put(-998, "REQUEST IS NULL");
        errorMessages.put(-1000, "TRANS TYPE NOT SET");
        errorMessages.put(-1001, "TENDER TYPE NOT SET");
        errorMessages.put(-1002, "REQUEST NOT SET");
        errorMessages.put(-1003, "TENDER TYPE ERROR");
        errorMessages.put(-1004, "TRANS TYPE ERROR");
    }

    /** Index = PaymentRequest.transType; Checksum.transTypeCode gives its wire code. */
    public static final String[] transTypeNames = {
            "UNKNOWN", "SALE", "RETURN", "AUTH", "POSTAUTH", "FORCED", "ADJUST", "VOID", "BALANCE", "VERIFY",
    };

    /** Index = PaymentRequest.tenderType; Checksum.TENDER_COMMANDS gives its command. */
    public static final String[] tenderTypeNames = {
            "ALL", "CREDIT", "DEBIT", "CHECK", "EBT_FOODSTAMP", "EBT_CASHBENEFIT", "GIFT", "LOYALTY", "CASH", "EBT",
    };

    /** Index = ManageRequest.transType - 1: the manage commands by their codes. */
    public static final String[] manageCommandNames = new String[45];

    static {
        // The 45 names run "A00", "A02" .. "A88". Checksum sizes MANAGE_COMMANDS from this array,
        // so the two stay in step.
        for (int i = 0; i < manageCommandNames.length; i++) {
            manageCommandNames[i] = String.format("A%02d", 2 * i);
        }
    }

    /** Index = ManageRequest.edcType. */
    public static final String[] edcTypeNames = {
            "ALL", "CREDIT", "DEBIT", "CHECK", "EBT", "GIFT", "LOYALTY", "CASH",
    };

    /** Card types: the terminal's number n names cardTypeNames[n - 1], and 99 the last one. */
    public static final String[] cardTypeNames = {
            "VISA", "MASTERCARD", "AMEX", "DISCOVER", "DINERS", "JCB", "OTHER",
    };
}
