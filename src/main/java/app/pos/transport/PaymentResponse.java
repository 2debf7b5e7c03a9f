package app.pos.transport;

import annotations.FieldKey;

/**
 * A pay or refund reply as PaymentResponseParser fills it and PayResponse prints it. The nested
 * objects take the reply's TAG=value pairs by their @FieldKey.
 */
public class PaymentResponse {
    public String authCode = "";
    public String approvedAmount = "";
    public String avsResponse = "";
    public String bogusAccountNum = "";
    public String cardType = "";
    public String cvResponse = "";
    public String hostCode = "";
    public String hostResponse = "";
    public String message = "";
    public String refNum = "";
    public String rawResponse = "";
    public String remainingBalance = "";
    public String extraBalance = "";
    public String requestedAmount = "";
    public String resultCode = "";
    public String resultTxt = "";
    public String timestamp = "";
    public String rawTimestamp = "";
    public String signatureResponse = "";
    public String plCardPresent = "";
    public String plStreet = "";
    public String plEntryMode = "";
    public String sigFileName = "";
    public String signData = "";
    public String transactionIntegrityClass = "";
    public String giftCardType = "";
    public String debitAccountType = "";
    public String transactionRemainingAmount = "";
    public String gatewayTransactionId = "";
    public String hostDetailedMessage = "";
    public String retrievalReferenceNumber = "";
    public String paymentService2000 = "";
    public String authorizationResponse = "";
    public String issuerResponseCode = "";
    public String edcType = "";
    public String maskedPan = "";
    public String track1Data = "";
    public String track2Data = "";
    public String track3Data = "";
    public String extData = "";
    public TrackData trackData = new TrackData();
    public Extended extended = new Extended();
    public AddlRspData addlRspData = new AddlRspData();
    public CardInfo cardInfo = new CardInfo();
    public PaymentTransInfo paymentTransInfo = new PaymentTransInfo();
    public Restaurant restaurant = new Restaurant();
    public MultiMerchant multiMerchant = new MultiMerchant();
    public PaymentEmvTag paymentEmvTag = new PaymentEmvTag();
    public FleetCard fleetCard = new FleetCard();

    public static class TrackData {
        public String track1 = "";
        public String[] track2 = new String[0];
        public String track3 = "";
    }

    public static class Extended {
        public String ext1 = "";
        public String ext2 = "";
        public String ext3 = "";
        public String ext4 = "";
        public String ext5 = "";
        public String ext6 = "";
        public String ext7 = "";
        public String ext8 = "";
        public String ext9 = "";
        public String ext10 = "";
        public String ext11 = "";
        public String ext12 = "";
        public String ext13 = "";
    }

    /** The 25 values of the ADDLRSPDATA tag, in order. */
    public static class AddlRspData {
        public String aci = "";
        public String transId = "";
        public String cardLevelResult = "";
        public String sourceReasonCode = "";
        public String bankNetData = "";
        public String posEntryModeChg = "";
        public String tranEditErrCode = "";
        public String discProcCode = "";
        public String discPosEntry = "";
        public String discRespCode = "";
        public String posData = "";
        public String discTransQualifier = "";
        public String discNrid = "";
        public String trnmsnDateTime = "";
        public String origStan = "";
        public String cvvErrorCode = "";
        public String xCodeResp = "";
        public String athNtwkId = "";
        public String termEntryCapablt = "";
        public String posEntryMode = "";
        public String servCode = "";
        public String spendQInd = "";
        public String wltId = "";
        public String localDateTime = "";
        public String emvTags = "";
    }

    public static class CardInfo {
        @FieldKey(key = "CARDBIN")
        public String cardBin = "";
        @FieldKey(key = "NEWCARDBIN")
        public String newCardBin = "";
        @FieldKey(key = "PROGRAMTYPE")
        public String programType = "";
    }

    public static class PaymentTransInfo {
        @FieldKey(key = "DISAMT")
        public String discountAmount = "";
        @FieldKey(key = "CHGAMT")
        public String chargedAmount = "";
        @FieldKey(key = "SIGNSTATUS")
        public String signatureStatus = "";
        @FieldKey(key = "FPS")
        public String fps = "";
        @FieldKey(key = "FPSSIGN")
        public String fpsSignature = "";
        @FieldKey(key = "FPSRECEIPT")
        public String fpsReceipt = "";
        @FieldKey(key = "ORIGTIP")
        public String origTip = "";
        @FieldKey(key = "EDCTYPE")
        public String edcType = "";
        @FieldKey(key = "TOKEN")
        public String token = "";
        @FieldKey(key = "HREF")
        public String hRef = "";
        @FieldKey(key = "SN")
        public String sn = "";
        @FieldKey(key = "PRINTLINE1")
        public String printLine1 = "";
        @FieldKey(key = "PRINTLINE2")
        public String printLine2 = "";
        @FieldKey(key = "PRINTLINE3")
        public String printLine3 = "";
        @FieldKey(key = "PRINTLINE4")
        public String printLine4 = "";
        @FieldKey(key = "PRINTLINE5")
        public String printLine5 = "";
        @FieldKey(key = "SETTLEMENTDATE")
        public String settlementDate = "";
        @FieldKey(key = "HOSTECHODATA")
        public String hostEchoData = "";
        @FieldKey(key = "PINSTATUSNUM")
        public String pinStatusNum = "";
        @FieldKey(key = "EWICBENEFITEXPD")
        public String ewicBenefitExpd = "";
        @FieldKey(key = "EWICBALANCE")
        public String ewicBalance = "";
        @FieldKey(key = "EWICDETAIL")
        public String ewicDetail = "";
        @FieldKey(key = "VALCODE")
        public String validationCode = "";
        @FieldKey(key = "USERLANGUAGESTATUS")
        public String userLanguageStatus = "";
        @FieldKey(key = "REVERSEDAMT")
        public String reverseAmount = "";
        @FieldKey(key = "REVERSALSTATUSNUM")
        public String reversalStatus = "";
        @FieldKey(key = "TOKENSERIALNUM")
        public String tokenSerialNum = "";
        @FieldKey(key = "GLOBALUID")
        public String globalUid = "";
    }

    public static class Restaurant {
        @FieldKey(key = "TABLE")
        public String tableNumber = "";
        @FieldKey(key = "GUEST")
        public String guestNumber = "";
        @FieldKey(key = "TICKET")
        public String ticketNumber = "";
    }

    public static class MultiMerchant {
        @FieldKey(key = "MM_ID")
        public String id = "";
        @FieldKey(key = "MM_NAME")
        public String name = "";
    }

    public static class PaymentEmvTag {
        @FieldKey(key = "TC")
        public String tc = "";
        @FieldKey(key = "TVR")
        public String tvr = "";
        @FieldKey(key = "AID")
        public String aid = "";
        @FieldKey(key = "TSI")
        public String tsi = "";
        @FieldKey(key = "ATC")
        public String atc = "";
        @FieldKey(key = "APPLAB")
        public String appLab = "";
        @FieldKey(key = "APPPN")
        public String appPn = "";
        @FieldKey(key = "IAD")
        public String iad = "";
        @FieldKey(key = "ARC")
        public String arc = "";
        @FieldKey(key = "CID")
        public String cid = "";
        @FieldKey(key = "CVM")
        public String cvm = "";
        @FieldKey(key = "AC")
        public String ac = "";
        @FieldKey(key = "AIP")
        public String aip = "";
        @FieldKey(key = "AVN")
        public String avn = "";
        @FieldKey(key = "ISSUERAUTHDATA")
        public String issuerAuthData = "";
        @FieldKey(key = "CDOL2")
        public String cdol2 = "";
        @FieldKey(key = "HRED")
        public String hred = "";
        @FieldKey(key = "TACDEFAULT")
        public String tacDefault = "";
        @FieldKey(key = "TACDENIAL")
        public String tacDenial = "";
        @FieldKey(key = "TACONLINE")
        public String tacOnline = "";
        @FieldKey(key = "IACDEFAULT")
        public String iacDefault = "";
        @FieldKey(key = "IACDENIAL")
        public String iacDenial = "";
        @FieldKey(key = "IACONLINE")
        public String iacOnline = "";
        @FieldKey(key = "AUC")
        public String auc = "";
        @FieldKey(key = "ARQC")
        public String arqc = "";
    }

    public static class FleetCard {
        @FieldKey(key = "ODOMETER")
        public String odometer = "";
        @FieldKey(key = "VEHICLENO")
        public String vehicleNumber = "";
        @FieldKey(key = "JOBNO")
        public String jobNumber = "";
        @FieldKey(key = "DRIVERID")
        public String driverId = "";
        @FieldKey(key = "EMPLOYEENO")
        public String employeeNumber = "";
        @FieldKey(key = "LICENSENO")
        public String licenseNumber = "";
        @FieldKey(key = "JOBID")
        public String jobId = "";
        @FieldKey(key = "DEPARTMENTNO")
        public String departmentNumber = "";
        @FieldKey(key = "CUSTOMERDATA")
        public String customerData = "";
        @FieldKey(key = "USERID")
        public String userId = "";
        @FieldKey(key = "VEHICLEID")
        public String vehicleId = "";
    }
}
