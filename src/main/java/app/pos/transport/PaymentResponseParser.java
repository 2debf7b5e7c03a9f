/*
 * Turns a payment response that arrives as an array of text fields into the fields of a
 * PaymentResponse, plus an XML fragment stored in its extData. unpackPayment first places each
 * incoming field into a numbered slot, using the row of fieldSourceIndexes chosen by
 * responseIndex, and splits slots 0 to 15 into sub-fields on the 0x1F unit separator. It then
 * walks the fieldProgram table row by row: each row picks a slot or sub-field, may convert it, and
 * either hands it to setResponseField or adds it as an element under an ExtData root. Next, the
 * TAG=value pairs in slot 12 go to routeField, to parseAddlRspData or onto the response, and most
 * of them also become ExtData elements. Finally the document is serialized and the enclosing
 * ExtData tags are cut off. The program rows must run before the tag loop, because the SIGNDATA
 * step reads refNum and timestamp, which the program rows set.
 */
package app.pos.transport;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import app.payload.AnnotatedFieldUtils;
import app.payload.MapBuilder;
import app.payload.StringUtils;
import app.pos.transport.FieldIds.FieldType;
import app.logging.Logger;

class PaymentResponseParser {
    // Extended data tag to XML element name
    private static final Map FIELD_NAME_MAP = MapBuilder.create().
            put("TABLE","TableNum").
            put("GUEST","GuestNum").
            put("TICKET","TicketNum").
            put("DISAMT","DisamtNum").
            put("CHGAMT","ChgamtNum").
            put("SIGNSTATUS","SignStatusNum").
            put("FPS","FPSOffline").
            put("FPSSIGN","FPSSignStatusNum").
            put("FPSRECEIPT","FPSReceiptModeNum").
            put("REPORTSTATUS","ReportStatusNum").
            put("TOKEN","Token").
            put("ADDLRSPDATA","AddlRspData").
            put("SIGNDATA","SIGNDATA").
            put("PRINTLINE1","PRINTLINE1").
            put("PRINTLINE2","PRINTLINE2").
            put("PRINTLINE3","PRINTLINE3").
            put("PRINTLINE4","PRINTLINE4").
            put("PRINTLINE5","PRINTLINE5").
            put("MM_NAME","MM_Name").
            put("HOSTECHODATA","HostEchoData").
            put("VALCODE","ValCode").
            put("USERLANGUAGESTATUS","UserLanguageStatus").
            put("GLOBALUID","GlobalUID").
            put("REVERSEDAMT","ReversedAmt").
            put("REVERSALSTATUSNUM","ReversalStatusNum").
            put("TACDEFAULT","TACDefault").
            put("TACDENIAL","TACDenial").
            put("TACONLINE","TACOnline").
            put("IACDEFAULT","IACDefault").
            put("IACDENIAL","IACDenial").
            put("IACONLINE","IACOnline").
            put("TIC","TIC").
            build();

    /**
     * Indexed by the target id in column 0 of fieldProgram, and read only through getFieldName to
     * name ExtData elements. Ids 86 to 89 have no entry here. The program rows that use them have
     * column 4 set to 0, so those values go to setResponseField and never need a name.
     */
    static String[] RESPONSE_FIELD_NAMES = new String[]{
    /*  0 */  "AuthCode",
    /*  1 */  "ApprovedAmount",
    /*  2 */  "AvsResponse",
    /*  3 */  "BogusAccountNum",
    /*  4 */  "CardType",
    /*  5 */  "CvResponse",
    /*  6 */  "HostCode",
    /*  7 */  "HostResponse",
    /*  8 */  "Message",
    /*  9 */  "RefNum",
    /* 10 */  "RawResponse",
    /* 11 */  "RemainingBalance",
    /* 12 */  "ExtraBalance",
    /* 13 */  "RequestedAmount",
    /* 14 */  "ResultCode",
    /* 15 */  "ResultTxt",
    /* 16 */  "Timestamp",
    /* 17 */  "SignatureResponse",
    /* 18 */  "PLCardPresent",
    /* 19 */  "PLStreet",
    /* 20 */  "PLEntryMode",
    /* 21 */  "PLNameOnCard",
    /* 22 */  "PLZip",
    /* 23 */  "PLPONumber",
    /* 24 */  "PLCustCode",
    /* 25 */  "AmountDue",
    /* 26 */  "TipAmount",
    /* 27 */  "CashBackAmount",
    /* 28 */  "MerchantFee",
    /* 29 */  "TaxAmount",
    /* 30 */  "ExpDate",
    /* 31 */  "EBTType",
    /* 32 */  "VoucherNum",
    /* 33 */  "NewAccountNo",
    /* 34 */  "CVVMessage",
    /* 35 */  "CheckSaleType",
    /* 36 */  "CheckRoutingNum",
    /* 37 */  "CheckNum",
    /* 38 */  "CheckType",
    /* 39 */  "CheckIDType",
    /* 40 */  "CheckIDValue",
    /* 41 */  "Birth",
    /* 42 */  "PhoneNum",
    /* 43 */  "ECRRefNum",
    /* 44 */  "AVSMessgae",
    /* 45 */  "TaxExempt",
    /* 46 */  "TaxExemptID",
    /* 47 */  "MOTOECommerceMode",
    /* 48 */  "MOTOECommerceTransType",
    /* 49 */  "ECommerceSecureType",
    /* 50 */  "MOTOECommerceOrderNum",
    /* 51 */  "Installments",
    /* 52 */  "CurrentInstallment",
    /* 53 */  "HostTraceNum",
    /* 54 */  "BatchNum",
    /* 55 */  "InvNum",
    /* 56 */  "TransactionIdentifier",
    /* 57 */  "ServiceFee",
    /* 58 */  "ZipCode",
    /* 59 */  "Address1",
    /* 60 */  "Address2",
    /* 61 */  "MerchantTaxID",
    /* 62 */  "DestinationZipCode",
    /* 63 */  "ProductDescription",
    /* 64 */  "VASCode",
    /* 65 */  "VASData",
    /* 66 */  "NDEFData",
    /* 67 */  "RecordType",
    /* 68 */  "ReversalTimeStamp",
    /* 69 */  "HostResponseCode",
    /* 70 */  "HostResponseMessage",
    /* 71 */  "HostReferenceNumber",
    /* 72 */  "GatewayTransactionID",
    /* 73 */  "OrigAmount",
    /* 74 */  "MaskedPAN",
    /* 75 */  "BatchNo",
    /* 76 */  "ReversalAuthCode",
    /* 77 */  "OrigTransType",
    /* 78 */  "OrigTransDateTime",
    /* 79 */  "OrigTransAuthCode",
    /* 80 */  "GiftCardType",
    /* 81 */  "TransactionRemainingAmount",
    /* 82 */  "DebitAccountType",
    /* 83 */  "TranIntgClass",
    /* 84 */  "GateWayTransaction",
    /* 85 */  "HostDetailedMessage"};

    // For each response index: the field slot each incoming field is copied to
    static int[][] fieldSourceIndexes = new int[][]{
            /*  0 */  new int[]{-1},
            /*  1 */  new int[]{0,1,2,3,4,5,6,7,8,9,10,11,12,14,15},
            /*  2 */  new int[]{-1},
            /*  3 */  new int[]{0,1,2,3,4,5,6,7,8,12,14,15},
            /*  4 */  new int[]{-1},
            /*  5 */  new int[]{0,1,2,3,4,5,6,7,8,12,14,15},
            /*  6 */  new int[]{-1},
            /*  7 */  new int[]{0,1,2,3,4,5,6,7,8,12,14,15},
            /*  8 */  new int[]{-1},
            /*  9 */  new int[]{0,1,2,3,4,5,6,7,8,12,14,15},
            /* 10 */  new int[]{-1},
            /* 11 */  new int[]{0,1,2,3,4,5,6,8,12,14,15},
            /* 12 */  new int[]{-1},
            /* 13 */  new int[]{0,1,2,3,4,5,6,13,8,12,14,15},
            /* 14 */  new int[]{-1},
            /* 15 */  new int[]{0,1,2,3,16,17,18,19,20},
    };

    // Columns: target field, source field, source sub-field, conversion,
    // 0 = set on response / otherwise add to ExtData, enabled,
    // second source field, second source sub-field
    static int[][] fieldProgram = new int[][]{
    /*  0 */  new int[]{10,-1,-1,FieldType.COPY.ordinal(),0,0,-1,-1},
    /*  1 */  new int[]{17,-1,-1,FieldType.COPY.ordinal(),1,0,-1,-1},
    /*  2 */  new int[]{19,-1,-1,FieldType.COPY.ordinal(),1,0,-1,-1},
    /*  3 */  new int[]{14,2,-1,FieldType.COPY.ordinal(),0,1,-1,-1},
    /*  4 */  new int[]{15,3,-1,FieldType.COPY.ordinal(),0,1,-1,-1},
    /*  5 */  new int[]{7,4,0,FieldType.COPY.ordinal(),0,1,-1,-1},
    /*  6 */  new int[]{8,4,1,FieldType.COPY.ordinal(),0,1,-1,-1},
    /*  7 */  new int[]{0,4,2,FieldType.COPY.ordinal(),0,1,-1,-1},
    /*  8 */  new int[]{6,4,3,FieldType.COPY.ordinal(),0,1,-1,-1},
    /*  9 */  new int[]{53,4,4,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 10 */  new int[]{54,4,5,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 11 */  new int[]{56,4,6,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 12 */  new int[]{84,4,7,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 13 */  new int[]{85,4,8,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 14 */  new int[]{83,4,9,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 15 */  new int[]{86,4,10,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 16 */  new int[]{89,4,11,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 17 */  new int[]{1,6,0,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 18 */  new int[]{13,6,0,FieldType.REQUESTAMT.ordinal(),0,1,6,1},
    /* 19 */  new int[]{25,6,1,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 20 */  new int[]{26,6,2,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 21 */  new int[]{27,6,3,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 22 */  new int[]{28,6,4,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 23 */  new int[]{29,6,5,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 24 */  new int[]{11,6,6,FieldType.BALANCE.ordinal(),0,1,-1,-1},
    /* 25 */  new int[]{12,6,7,FieldType.BALANCE.ordinal(),0,1,-1,-1},
    /* 26 */  new int[]{57,6,8,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 27 */  new int[]{81,6,9,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 28 */  new int[]{3,7,0,FieldType.ACCTNUM.ordinal(),0,1,13,2},
    /* 29 */  new int[]{20,7,1,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 30 */  new int[]{30,7,2,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 31 */  new int[]{31,7,3,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 32 */  new int[]{32,7,4,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 33 */  new int[]{33,7,5,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 34 */  new int[]{4,7,6,FieldType.CARDTYPE.ordinal(),0,1,-1,-1},
    /* 35 */  new int[]{21,7,7,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 36 */  new int[]{5,7,8,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 37 */  new int[]{34,7,9,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 38 */  new int[]{18,7,10,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 39 */  new int[]{80,7,11,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 40 */  new int[]{82,7,12,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 41 */  new int[]{9,8,0,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 42 */  new int[]{43,8,1,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 43 */  new int[]{16,8,2,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 44 */  new int[]{55,8,3,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 45 */  new int[]{87,8,4,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 46 */  new int[]{88,8,5,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 47 */  new int[]{2,9,0,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 48 */  new int[]{44,9,1,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 49 */  new int[]{58,9,2,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 50 */  new int[]{59,9,3,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 51 */  new int[]{60,9,4,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 52 */  new int[]{23,10,0,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 53 */  new int[]{24,10,1,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 54 */  new int[]{45,10,2,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 55 */  new int[]{46,10,3,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 56 */  new int[]{61,10,4,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 57 */  new int[]{62,10,5,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 58 */  new int[]{63,10,6,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 59 */  new int[]{47,11,0,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 60 */  new int[]{48,11,1,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 61 */  new int[]{49,11,2,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 62 */  new int[]{50,11,3,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 63 */  new int[]{51,11,4,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 64 */  new int[]{52,11,5,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 65 */  new int[]{35,13,0,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 66 */  new int[]{36,13,1,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 67 */  new int[]{37,13,3,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 68 */  new int[]{38,13,4,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 69 */  new int[]{39,13,5,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 70 */  new int[]{40,13,6,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 71 */  new int[]{41,13,7,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 72 */  new int[]{42,13,8,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 73 */  new int[]{22,13,9,FieldType.COPY.ordinal(),1,1,-1,-1},
    /* 74 */  new int[]{64,14,0,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 75 */  new int[]{65,14,1,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 76 */  new int[]{66,14,2,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 77 */  new int[]{67,15,0,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 78 */  new int[]{68,15,1,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 79 */  new int[]{69,15,2,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 80 */  new int[]{70,15,3,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 81 */  new int[]{71,15,4,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 82 */  new int[]{72,15,5,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 83 */  new int[]{73,15,6,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 84 */  new int[]{74,15,7,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 85 */  new int[]{75,15,8,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 86 */  new int[]{76,15,9,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 87 */  new int[]{77,15,10,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 88 */  new int[]{78,15,11,FieldType.COPY.ordinal(),0,1,-1,-1},
    /* 89 */  new int[]{79,15,12,FieldType.COPY.ordinal(),0,1,-1,-1},
    };

    // Methods===================================================

    public int unpackPayment(int responseIndex, String[] sourceFields, PaymentResponse response, int transType) {
        // Each call replaces this object, so the slot values seen here belong only to the most
        // recent call.
        fields = new ResponseFields();

        // fieldCount() gives 22, so slots 0 to 21 exist, though only 0 to 20 are ever read. The
        // loop below sets every slot to "", so later reads and splits never meet null.
        String[] fieldText = new String[fields.fieldCount()];
        int numTakeFrom = sourceFields.length;
        int[] from = fieldSourceIndexes[responseIndex];
        // The number of fields copied is the smaller of the incoming count and the mapping length.
        // For example, with 5 incoming fields and a 12-entry mapping, only the first 5 are placed;
        // with 20 incoming fields and a 12-entry mapping, fields 12 to 19 are dropped.
        int numToFill = numTakeFrom < from.length ? sourceFields.length : from.length;
        String fieldValue;
        int n;

        // initialize string buffer from the fields to parse
        for (int i = 0; i < fields.fieldCount(); ++i) {
            fieldText[i] = "";
        }
        // Incoming field i goes to slot fieldSourceIndexes[responseIndex][i], and a -1 or
        // out-of-range target drops it. For responseIndex 3 the mapping is 0..8 then 12, 14, 15,
        // so incoming field 9 lands in slot 12 (the tag list) and slots 9, 10, 11 and 13 stay "".
        // The even-numbered rows hold only -1, so every slot stays empty and the program rows
        // below run on empty text.
        for (int i = 0; i < numToFill; ++i) {
            int toIndex = fieldSourceIndexes[responseIndex][i];
            if (toIndex >= 0 && toIndex < fieldText.length) {
                fieldText[toIndex] = sourceFields[i];
            }
        }

        // Slots 0 to 15 are also stored on the per-call ResponseFields object; the program rows
        // below read from fieldText and fromSubFields, not from it.
        fields.part0 = fieldText[0];
        fields.part1 = fieldText[1];
        fields.part2 = fieldText[2];
        fields.part3 = fieldText[3];
        fields.part4 = fieldText[4];
        fields.part5 = fieldText[5];
        fields.part6 = fieldText[6];
        fields.part7 = fieldText[7];
        fields.part8 = fieldText[8];
        fields.part9 = fieldText[9];
        fields.part10 = fieldText[10];
        fields.part11 = fieldText[11];
        fields.part12 = fieldText[12];
        fields.part13 = fieldText[13];
        fields.part14 = fieldText[14];
        fields.part15 = fieldText[15];
        // Slots 16 to 20 go straight onto the response. Only the row for responseIndex 15 maps
        // incoming fields (its fields 4 to 8) to these slots, so every other responseIndex sets
        // these five response fields to "".
        response.rawTimestamp = fieldText[16];
        response.signatureResponse = fieldText[17];
        response.plCardPresent = fieldText[18];
        response.plStreet = fieldText[19];
        response.plEntryMode = fieldText[20];

        // The builder creates an empty in-memory document that collects the ExtData elements. If
        // the factory cannot be configured, the exception is logged and doc stays null.
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.newDocument();
        }
        catch (ParserConfigurationException e) {
            PosLogger.logException(e);
            doc = null;
        }
        Node node;
        if (doc != null) {
            // ExtData is the single root. Every element added later goes under it, and the strip
            // step near the end assumes this root as the outer wrapper of the serialized text.
            node = doc.createElement("ExtData");
            doc.appendChild(node);
        } else {
            node = null;
        }
        Node element;


        // Sized for 21 slots, but only 0 to 15 are split below. The program rows read sub-fields
        // of slots 4, 6 to 11 and 13 to 15 (slots 2 and 3 are read whole), and the tag loop reads
        // slot 12.
        String[][] fromSubFields = new String[21][];
        String delim = "";
        // The delimiter is the single character 0x1F, which String.split treats as a plain
        // literal.
        delim += (char) 0x1f;


        for (int k = 0; k <= 15; ++k) {
            fromSubFields[k] = fieldText[k].split(delim);
        }

        // Each fieldProgram row is applied in table order, using the column meanings given in the
        // comment on the table. Rows that write to the response overwrite whatever that response
        // field held before.
        for (int i = 0; i < fieldProgram.length; ++i) {
            // Rows 0 to 2 are the only disabled rows. They name no source field, so if they were
            // enabled they would reach the program-error return.
            if (fieldProgram[i][5] == 0) continue; // entry disabled

            if (fieldProgram[i][2] >= 0 && fieldProgram[i][1] >= 0) {
                if (fromSubFields[fieldProgram[i][1]].length > fieldProgram[i][2]) {
                    fieldValue = fromSubFields[fieldProgram[i][1]][fieldProgram[i][2]];
                } else {
                    fieldValue = "";
                }
            } else if (fieldProgram[i][1] >= 0) {
                // With no sub-field index the whole slot text is used, sub-field separators
                // included. Rows 3 and 4 read slots 2 and 3 this way.
                fieldValue = fieldText[fieldProgram[i][1]];
            } else {
                // Returns -1 part way through, so response fields set by earlier rows keep their
                // new values.
                Logger.getInstance().logError("unpackPayment program error");
                return -1;
            }

            // Column 3 holds a FieldType ordinal, and the case labels below are matched against
            // those ordinal values.
            switch (fieldProgram[i][3]) {
                case 0: // copy
                    break;

                case 1: // take the second value when the first is shorter than 4
                    String secondValue;
                    // The second value comes from the slot and sub-field in columns 6 and 7, and a
                    // missing sub-field gives "". Row 18, for example, names slot 6 sub-field 1 as
                    // its second source.
                    if (fieldProgram[i][6] >= 0 && fieldProgram[i][7] >= 0) {
                        if (fromSubFields[fieldProgram[i][6]].length > fieldProgram[i][7]) {
                            secondValue = fromSubFields[fieldProgram[i][6]][fieldProgram[i][7]];
                        } else {
                            secondValue = "";
                        }
                    } else {
                        Logger.getInstance().logError("unpackPayment program error");
                        return -1;
                    }
                    // For example, a first value of "12" with a second value of "1234" yields
                    // "1234". A first value of "123456" is kept whatever the second value is. If
                    // both are shorter than 4, the first value is kept.
                    if (fieldValue.length() < 4 && secondValue.length() >= 4) {
                        fieldValue = secondValue;
                    }
                    break;

                case 2: // number to text
                    if (fieldValue.length() != 0) {
                        n = Integer.parseInt(fieldValue);
                        // n is used minus one, so 1 maps to cardTypeNames[0]. 99 maps to the last
                        // name. Any other value, or non-numeric text, aborts, the latter by
                        // NumberFormatException.
                        if (n >= 1 && n <= FieldIds.cardTypeNames.length) {
                            fieldValue = FieldIds.cardTypeNames[n - 1];
                        } else if (n == 99) {
                            fieldValue = FieldIds.cardTypeNames[FieldIds.cardTypeNames.length - 1];
                        } else {
                            Logger.getInstance().logError("unpackPayment error");
                            return -1;
                        }
                    }
                    break;

                // This conversion code passes the value through unchanged, the same as copy.
                case 3:
                    break;

                case 5: // V/F/C status to T/F
                    // For transType 4: "V" becomes "T", "F" or "C" becomes "F", and anything else
                    // becomes "". For transType 9 only "V" becomes "T". Every other combination
                    // yields "".
                    if (transType == 4) {
                        if (fieldValue.compareTo("V") == 0) {
                            fieldValue = "T";
                        } else {
                            fieldValue = ((fieldValue.compareTo("F") == 0) || (fieldValue.compareTo("C") == 0)) ? "F" : "";
                        }
                    } else if ((transType == 9) && (fieldValue.compareTo("V") == 0)) {
                        fieldValue = "T";
                    } else {
                        fieldValue = "";
                    }
                    break;

                case 4: // add to amount
                    // The second value is chosen the same way as in the case 1 branch, and an
                    // unset column 6 or 7 ends the call with -1.
                    if (fieldProgram[i][6] >= 0 && fieldProgram[i][7] >= 0) {
                        if (fromSubFields[fieldProgram[i][6]].length > fieldProgram[i][7]) {
                            secondValue = fromSubFields[fieldProgram[i][6]][fieldProgram[i][7]];
                        } else {
                            secondValue = "";
                        }
                    } else {
                        Logger.getInstance().logError("unpackPayment program error");
                        return -1;
                    }
                    // Both pieces empty leaves fieldValue as "". Otherwise empty counts as 0, so "150"
                    // plus "" gives "150" and "150" plus "25" gives "175". Non-numeric text or int
                    // overflow is not guarded.
                    if (fieldValue.length() == 0 && secondValue.length() == 0) {
                        break;
                    }

                    n = 0;
                    if (fieldValue.length() > 0) {
                        n = Integer.parseInt(fieldValue);
                    }

                    if (secondValue.length() > 0) {
                        n += Integer.parseInt(secondValue);
                    }
                    fieldValue = Integer.toString(n);
                    break;

                default: // error
                    // An unknown conversion code stops the whole unpack, so rows already applied
                    // stay written to the response and the ExtData document.
                    Logger.getInstance().logError("unpackPayment error");
                    return -1;
            }

            // When column 4 is 0, the value always goes to the response, even if it is "".
            // Otherwise it becomes an ExtData element only when it is non-empty. For example, row
            // 9 sends sub-field 4 of slot 4 to an element named HostTraceNum.
            if (fieldProgram[i][4] == 0) {
                setResponseField(fieldProgram[i][0], fieldValue, response);
            } else if (fieldValue.length() > 0 && fieldProgram[i][5] > 0) {
                // The element name is the RESPONSE_FIELD_NAMES entry for the row's target id,
                // looked up through getFieldName.
                element = doc.createElement(getFieldName(fieldProgram[i][0]));
                element.appendChild(doc.createTextNode(fieldValue));
                node.appendChild(element);
            }
        }

        // Slot 12 holds TAG=value pairs separated by 0x1F. This loop runs after all program rows,
        // so refNum and timestamp are already set when SIGNDATA is met.
        for (int i = 0; i < fromSubFields[12].length; ++i) {
            // Only the first "=" splits the piece, so "A=b=c" gives tag "A" and value "b=c". A
            // piece with no "=" is skipped entirely.
            int p = fromSubFields[12][i].indexOf("=");
            if (-1 == p) continue;

            String tag = fromSubFields[12][i].substring(0, p);
            String value = fromSubFields[12][i].substring(p + 1);
            // Every pair is offered to routeField under its raw tag before any renaming, including
            // TIC and ADDLRSPDATA. A tag can therefore set an annotated field and still appear in
            // ExtData.
            routeField(tag, value, response);

            // Mapped tags are renamed to their element names. TIC and ADDLRSPDATA are stored
            // directly on the response, and continue keeps them out of the XML.
            if (FIELD_NAME_MAP.containsKey(tag)) {
                if ("TIC".equals(tag)) {
                    response.transactionIntegrityClass = value;
                    continue;
                }
                if ("ADDLRSPDATA".equals(tag)) {
                    parseAddlRspData(value, response);
                    continue;
                }
                // The map is declared as a raw Map, so the looked-up value needs a cast back to
                // String.
                tag = (String) FIELD_NAME_MAP.get(tag);
            }

            // This compares the tag after renaming; it still matches because SIGNDATA maps to
            // itself in FIELD_NAME_MAP.
            if (tag.equals("SIGNDATA")) {
                // signature key made of timestamp and ref num
                if (response.refNum.length() > 0 && response.timestamp.length() > 0) {
                    // refNum must be numeric text here, or Integer.valueOf throws. For example,
                    // timestamp "T" with refNum "7" gives the file name "T_0007", because %04d
                    // pads to four digits.
                    n = Integer.valueOf(response.refNum);
                    response.sigFileName = String.format("%s_%04d", response.timestamp, n);
                }
                response.signData = value;
            }

            // A tag not in FIELD_NAME_MAP is used unchanged as the element name, so the tag text
            // must be a legal XML name for createElement to accept it.
            element = doc.createElement(tag);
            element.appendChild(doc.createTextNode(value));
            node.appendChild(element);
        }


        Source source;
        Result output;
        String content;

        // The identity transformer writes the DOM out as text. Secure processing is switched on
        // before the transformer is created.
        TransformerFactory factory = TransformerFactory.newInstance();
        try {
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            Transformer transformer = factory.newTransformer();

            source = new DOMSource(doc);

            transformer.setOutputProperty(OutputKeys.INDENT, "no");
            // Leaving out the XML declaration means the output starts directly with the ExtData
            // root tag, which the fixed-length strip below depends on. No indent keeps whitespace
            // out of the fragment.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            ByteArrayOutputStream bStream = new ByteArrayOutputStream(1024);
            // Characters are encoded as ISO-8859-1 on the way into the byte buffer and decoded
            // with the same charset on the way out.
            output = new StreamResult(new PrintWriter(new OutputStreamWriter(bStream, "iso-8859-1")));
            transformer.transform(source, output);
            content = bStream.toString("iso-8859-1");
        }
        catch (TransformerConfigurationException e) {
            // Every failure in serialization is logged and leaves content as "", so extData ends
            // up "".
            PosLogger.logException(e);
            content = "";
        }
        catch (IllegalArgumentException e) {
            PosLogger.logException(e);
            content = "";
        }
        catch (TransformerException e) {
            PosLogger.logException(e);
            content = "";
        }
        catch (UnsupportedEncodingException e) {
            PosLogger.logException(e);
            content = "";
        }

        // strip the enclosing ExtData element
        if (content.length() < 12) {
            // An ExtData root with no children serializes as "<ExtData/>", which is 10 characters
            // and falls under the 12-character limit, so extData becomes "".
            response.extData = "";
        } else {
            // The 9 characters are "<ExtData>" and the 10 are "</ExtData>". For example,
            // "<ExtData><A>1</A></ExtData>" leaves "<A>1</A>".
            response.extData = content.substring(9,content.length() - 10);
        }

        // 0 means the whole table and tag list were applied. Every early return gives -1.
        return 0;
    }

    /**
     * Reset at the start of each unpackPayment call and filled with slots 0 to 15 of that call.
     */
    private ResponseFields fields = null;

    /**
     * Maps a target id to its ExtData element name, trimmed. An id at or past the table length (86
     * and up) yields "".
     */
    private String getFieldName(int code) {
        if (code >= RESPONSE_FIELD_NAMES.length) return "";
        return RESPONSE_FIELD_NAMES[code].trim();
    }

    /**
     * Stores a converted value into the response field for a target id. Ids 17 to 63 have no case
     * here and are silently ignored, so program rows with those targets reach the response only
     * through ExtData.
     */
    private void setResponseField(int id, String value, PaymentResponse response) {
        switch (id) {
            case 0: //AuthCode
                response.authCode = value;
                break;
            case 1: //ApprovedAmount
                response.approvedAmount = value;
                break;
            case 2: //AvsResponse
                response.avsResponse = value;
                break;
            case 3: //BogusAccountNum
                response.bogusAccountNum = value;
                break;
            case 4: //CardType
                response.cardType = value;
                break;
            case 5: //CvResponse
                response.cvResponse = value;
                break;
            case 6: //HostCode
                response.hostCode = value;
                break;
            case 7: //HostResponse
                response.hostResponse = value;
                break;
            case 8: //Message
                response.message = value;
                break;
            case 9: //RefNum
                response.refNum = value;
                break;
            case 10: //RawResponse
                response.rawResponse = value;
                break;
            case 11: //RemainingBalance
                response.remainingBalance = value;
                break;
            case 12: //ExtraBalance
                response.extraBalance = value;
                break;
            case 13: //RequestedAmount
                response.requestedAmount = value;
                break;
            case 14: //ResultCode
                response.resultCode = value;
                break;
            case 15: //ResultTxt
                response.resultTxt = value;
                break;
            case 16: //Timestamp
                response.timestamp = value;
                break;

            // Extended
            case 64: //Track1
                // Ids 64 to 66 are filled by rows 74 to 76 from sub-fields 0 to 2 of slot 14.
                response.track1Data = value;
                break;
            case 65: //Track2
                // Empty Track2 leaves the prior value. Otherwise it is stored as it came, and as
                // pieces split on the 0x1E record separator, and a value without that separator
                // becomes a one-element array.
                if (StringUtils.isNullOrEmpty(value)) {
                    break;
                }
                response.track2Data = value;
                String[] s;
                if (value.contains("\u001E")) {
                    s = value.split("\u001E");
                } else {
                    s = new String[] {value};
                }
                response.trackData.track2 = s;
                break;
            case 66: //Track3
                response.track3Data = value;
                break;
            case 67: //EXT1
                // Ids 67 to 79 are filled by rows 77 to 89 from sub-fields 0 to 12 of slot 15. Id
                // 74 goes to maskedPan, and the rest go to the extended holder or to the named
                // fields.
                response.extended.ext1 = value;
                break;
            case 68: //EXT2
                response.extended.ext2 = value;
                break;
            case 69: //EXT3
                response.extended.ext3 = value;
                break;
            case 70: //EXT4
                response.extended.ext4 = value;
                break;
            case 71: //EXT5
                response.extended.ext5 = value;
                break;
            case 72: //EXT6
                response.extended.ext6 = value;
                break;
            case 73: //EXT7
                response.extended.ext7 = value;
                break;
            case 74: //MaskedPAN
                response.maskedPan = value;
                break;
            case 75: //EXT9
                response.extended.ext9 = value;
                break;
            case 76: //EXT10
                response.extended.ext10 = value;
                break;
            case 77: //EXT11
                response.extended.ext11 = value;
                break;
            case 78: //EXT12
                response.extended.ext12 = value;
                break;
            case 79: //EXT13
                response.extended.ext13 = value;
                break;
            case 80: //GiftCardType
                // Ids 80 and 82 come from slot 7 sub-fields 11 and 12, and id 81 comes from slot 6
                // sub-field 9.
                response.giftCardType = value;
                break;
            case 81: //TransactionRemainingAmount
                response.transactionRemainingAmount = value;
                break;
            case 82: //DebitAccountType
                response.debitAccountType = value;
                break;
            case 83: //TransactionIntegrityClass
                // Ids 83 to 86 and 89 come from slot 4 sub-fields 7 to 11, and ids 87 and 88 come
                // from slot 8 sub-fields 4 and 5. The TIC tag in the tag loop can later overwrite
                // the value stored by id 83.
                response.transactionIntegrityClass = value;
                break;
            case 84: //GatewayTransactionID
                response.gatewayTransactionId = value;
                break;
            case 85: //HostDetailedMessage
                response.hostDetailedMessage = value;
                break;
            case 86: //RetrievalReferenceNumber
                response.retrievalReferenceNumber = value;
                break;
            case 87: //PaymentService2000
                response.paymentService2000 = value;
                break;
            case 88: //AuthorizationResponse
                response.authorizationResponse = value;
                break;
            case 89: //IssuerResponseCode
                response.issuerResponseCode = value;
                break;
        }
    }

    /**
     * Offers one tag and value to six response sub-objects in a fixed order, and the first whose
     * setAnnotatedField reports true ends the search. If two objects accept the same name, only
     * the earlier one in this list receives the value.
     */
    private void routeField(String fieldName, String value, PaymentResponse response) {
        if (AnnotatedFieldUtils.setAnnotatedField(fieldName, value, response.paymentTransInfo)) return;
        if (AnnotatedFieldUtils.setAnnotatedField(fieldName, value, response.cardInfo)) return;
        if (AnnotatedFieldUtils.setAnnotatedField(fieldName, value, response.multiMerchant)) return;
        if (AnnotatedFieldUtils.setAnnotatedField(fieldName, value, response.restaurant)) return;
        if (AnnotatedFieldUtils.setAnnotatedField(fieldName, value, response.paymentEmvTag)) return;
        // The result for fleetCard is not checked. A tag that no object accepts changes nothing
        // here, and the caller still goes on to add it to ExtData.
        AnnotatedFieldUtils.setAnnotatedField(fieldName, value, response.fleetCard);
    }

    /**
     * Up to 25 pieces separated by 0x1E fill the fields of addlRspData in order, and extra pieces are ignored.
     * Trailing empty pieces are dropped by split, so they leave their fields untouched.
     */
    private void parseAddlRspData(String addlRspData, PaymentResponse response) {
        // Check if field contains the separator and split on it
        if (addlRspData.contains("\u001E")) {
            String[] split = addlRspData.split("\u001E");
            // Store each of the parsed fields into the PaymentResponse object
            for (int x = 0 ; x < split.length; x++) {
                // Piece position x picks the target field. Positions from 25 up have no case and
                // are ignored.
                switch (x) {
                    case 0:
                        response.addlRspData.aci = split[x];
                        break;
                    case 1:
                        response.addlRspData.transId = split[x];
                        break;
                    case 2:
                        response.addlRspData.cardLevelResult = split[x];
                        break;
                    case 3:
                        response.addlRspData.sourceReasonCode = split[x];
                        break;
                    case 4:
                        response.addlRspData.bankNetData = split[x];
                        break;
                    case 5:
                        response.addlRspData.posEntryModeChg = split[x];
                        break;
                    case 6:
                        response.addlRspData.tranEditErrCode = split[x];
                        break;
                    case 7:
                        response.addlRspData.discProcCode = split[x];
                        break;
                    case 8:
                        response.addlRspData.discPosEntry = split[x];
                        break;
                    case 9:
                        response.addlRspData.discRespCode = split[x];
                        break;
                    case 10:
                        response.addlRspData.posData = split[x];
                        break;
                    case 11:
                        response.addlRspData.discTransQualifier = split[x];
                        break;
                    case 12:
                        response.addlRspData.discNrid = split[x];
                        break;
                    case 13:
                        response.addlRspData.trnmsnDateTime = split[x];
                        break;
                    case 14:
                        response.addlRspData.origStan = split[x];
                        break;
                    case 15:
                        response.addlRspData.cvvErrorCode = split[x];
                        break;
                    case 16:
                        response.addlRspData.xCodeResp = split[x];
                        break;
                    case 17:
                        response.addlRspData.athNtwkId = split[x];
                        break;
                    case 18:
                        response.addlRspData.termEntryCapablt = split[x];
                        break;
                    case 19:
                        response.addlRspData.posEntryMode = split[x];
                        break;
                    case 20:
                        response.addlRspData.servCode = split[x];
                        break;
                    case 21:
                        response.addlRspData.spendQInd = split[x];
                        break;
                    case 22:
                        response.addlRspData.wltId = split[x];
                        break;
                    case 23:
                        response.addlRspData.localDateTime = split[x];
                        break;
                    case 24:
                        response.addlRspData.emvTags = split[x];
                        break;
                }
            }
        } else {
            // No separator, store it as a single field
            response.addlRspData.aci = addlRspData;
        }
    }

    /**
     * Holds the text of slots 0 to 20 for one unpack call, each starting as "" so that none is
     * ever null. unpackPayment fills only part0 to part15.
     */
    class ResponseFields {
        public String part0 = "";
        public String part1 = "";
        public String part2 = "";
        public String part3 = "";
        public String part4 = "";
        public String part5 = "";
        public String part6 = "";
        public String part7 = "";
        public String part8 = "";
        public String part9 = "";
        public String part10 = "";
        public String part11 = "";
        public String part12 = "";
        public String part13 = "";
        public String part14 = "";
        public String part15 = "";
        public String part16 = "";
        public String part17 = "";
        public String part18 = "";
        public String part19 = "";
        public String part20 = "";

        /**
         * Fixed at 22, which is one more than the 21 part fields. unpackPayment uses it to size
         * and clear its slot array, so any slot index used there must stay below this value.
         */
        public int fieldCount() {
            return 22;
        }
    }

}
