/*
 * Holds one manage request as public fields that callers set directly; nothing in the class checks
 * or combines them. Every String starts as "" and serialSource starts as an object, while
 * orderInfo, subInfoA and subInfoB start null, so a reader needs null checks only for those three.
 * The int selectors transType, edcType and codeIndex pick entries from the tables of Checksum and
 * FieldIds.
 */
package app.pos.transport;

import java.util.ArrayList;
import java.util.List;

/**
 * A manage request as PacketFormatter packs it: transType is the 1-based manage command (Checksum.MANAGE_COMMANDS),
 * the String fields fill the command's sections, config holds &lt;Key&gt;value&lt;/Key&gt; extras.
 */
public class ManageRequest {
    /**
     * Like every String field below, it starts as "" rather than null, so an unset section can be
     * read or concatenated without a null check.
     */
    public String amount = "";
    public String amountLine = "";
    public String appCode = "";
    public String authCode = "";
    public String bankAcct = "";
    public String bankAmt = "";
    public String bankBranch = "";
    public String bankCode = "";
    public String bankDate = "";
    public String bankFee = "";
    public String bankName = "";
    public String bankRef = "";
    public String bankState = "";
    public String batchAmt = "";
    public String batchCount = "";
    public String batchDate = "";
    public String batchNo = "";
    public String cardCode = "";
    public String cardExtra = "";
    public String cardNo = "";
    public String cardSerial = "";
    public String cardTypeBitmap = "";
    public String centerFlag = "";
    public String centerNo = "";
    public String centerNo2 = "";
    public String centerNo3 = "";
    public String cfgA = "";
    public String cfgB = "";
    public String cfgC = "";
    public String cfgD = "";
    public String checksumText = "";
    public String clientId = "";
    public String clientIp = "";
    public String clientPort = "";
    /**
     * Selects Checksum.EDC_TYPE_CODES[codeIndex], whose entries are the index as two digits: 4
     * gives "04"; -1 marks it unset and lies outside that table.
     */
    public int codeIndex = -1;
    /**
     * Checksum.getExtra reads this form of text: for "<Mode>1</Mode>" and key Mode it returns "1",
     * and "" when the key is missing or the text is null.
     */
    public String config = "";
    public String defaultFilePath = "";
    public String deviceId = "";
    public String dlHash = "";
    public String dlName = "";
    public String dlNo = "";
    public String dlPath = "";
    public String dlSize = "";
    public String dlType = "";
    /**
     * Indexes FieldIds.edcTypeNames, so 4 names "EBT"; -1 means unset and names no type.
     */
    public int edcType = -1;
    public String expireDate = "";
    public String extendedData = "";
    public String extraData = "";
    public String extraNo = "";
    public String fileIndex = "";
    public String fileMode = "";
    public String filePath = "";
    public String fileSize = "";
    public String flowExt = "";
    public String flowName = "";
    public String flowNo = "";
    public String flowRemark = "";
    public String flowStatus = "";
    public String flowType = "";
    public String keyIndex = "";
    public String keyValue = "";
    public String lineNo = "";
    public String merchantCode = "";
    public String mode = "";
    public String nameA = "";
    public String nameB = "";
    public String nameC = "";
    public String opCode = "";
    public String opDate = "";
    public String opNo = "";
    public String opRemark = "";
    public String opResult = "";
    public String opSeq = "";
    public String opSid = "";
    public String opSign = "";
    public String opTime = "";
    public String opType = "";
    public String operatorNo = "";
    public String orderAddress = "";
    public String orderAmount = "";
    public String orderCurrency = "";
    public String orderDate = "";
    public String orderDesc = "";
    public String orderExtra = "";
    /**
     * Null until set, unlike serialSource, so any reader must check it first.
     */
    public OrderInfo orderInfo = null;
    public String orderNo = "";
    public String orderNote = "";
    public String orderRemark = "";
    public String orderTime = "";
    public String pageNo = "";
    public String payCode = "";
    public String payState = "";
    public String payType = "";
    public String pin = "";
    public String qrCode = "";
    public String qrData = "";
    public String qrLevel = "";
    public String qrMask = "";
    public String qrMode = "";
    public String qrSize = "";
    public String qrType = "";
    public String queryCardNo = "";
    public String queryEnd = "";
    public String queryStart = "";
    public String rcdAmt = "";
    public String rcdDate = "";
    public String rcdExt = "";
    public String rcdFee = "";
    public String rcdNo = "";
    public String rcdOther = "";
    public String rcdRemark = "";
    public String rcdStatus = "";
    public String rcdTime = "";
    public String rcdTotal = "";
    public String rcdType = "";
    public String rcpBody = "";
    public String rcpDate = "";
    public String rcpEnd = "";
    public String rcpExtra = "";
    public String rcpFooter = "";
    public String rcpMark = "";
    public String rcpNote = "";
    public String rcpOrder = "";
    public String rcpSign = "";
    public String rcpTail = "";
    public String rcpTime = "";
    public String rcpTitle = "";
    public String recA = "";
    public String recB = "";
    public String recC = "";
    public String recE = "";
    public String recU = "";
    public String recV = "";
    public String receiptPrint = "";
    public String refNo = "";
    public String reportType = "";
    public String reqCode = "";
    public String reserved2 = "";
    public String seqNo = "";
    public String serialNo = "";
    /**
     * Created with the request, so it is never null unless a caller replaces it.
     */
    public SerialSource serialSource = new SerialSource();
    public String sessionId = "";
    public String settleFlag = "";
    public String signature = "";
    public String statDay = "";
    public String statHour = "";
    public String statMin = "";
    public String statMonth = "";
    public String statSec = "";
    public String statYear = "";
    public String subCode = "";
    /**
     * Both start null and stay so until a caller fills them.
     */
    public SubInfoA subInfoA = null;
    public SubInfoB subInfoB = null;
    public String subType = "";
    public String tailNo = "";
    public String terminalCode = "";
    public String ticketAmount = "";
    public String ticketNo = "";
    public String ticketType = "";
    public String traceNo = "";
    public String track2 = "";
    public String tradeAmount = "";
    public String tradeExtra = "";
    public String tradeNo = "";
    public String tradeTime = "";
    public String tradeType = "";
    public String transDate = "";
    public String transTime = "";
    /**
     * Looked up in Checksum.MANAGE_COMMANDS, built as {i + 1, "A" + two digits of 2i}: type 1 is
     * A00, type 3 is A04, type 45 is A88; the default 0 falls outside the 1-based range.
     */
    public int transType = 0;
    public int unpackOption = 0;
    public String voucherDate = "";
    public String voucherNo = "";

    /** Its @FieldKey String fields go out as TAG=value extensions. */
    public static class SerialSource {
    }

    /**
     * Order details attached to a manage request; its three lists start empty, not null.
     */
    public static class OrderInfo {
        public String orderId = "";
        public String orderName = "";
        public String orderStatus = "";
        /**
         * Raw lists, so nothing restricts their elements to the item classes below.
         */
        public List goodsList = new ArrayList();
        public List discountList = new ArrayList();
        public List paymentList = new ArrayList();
        public String orderRemark = "";

        /**
         * The three item classes declare no members.
         */
        public static class GoodsItem {
        }

        public static class DiscountItem {
        }

        public static class PaymentItem {
        }
    }

    /**
     * Three String values, each starting as "".
     */
    public static class SubInfoA {
        public String code = "";
        public String name = "";
        public String value = "";
    }

    /**
     * Ten String values, each starting as "".
     */
    public static class SubInfoB {
        public String id = "";
        public String name = "";
        public String type = "";
        public String status = "";
        public String start = "";
        public String end = "";
        public String count = "";
        public String total = "";
        public String remark = "";
        public String extra = "";
    }
}
