/*
 * Wraps a payment result in the shared task-result type and renders it as JSON text by hand. The
 * constructor hands status, message and payload straight to the superclass, and toString later
 * reads those inherited fields back. toString builds the outer envelope of code, message and data,
 * and delegates the data part to buildJson. buildJson flattens the payment payload and its seven
 * nested groups into one object whose keys come in a fixed order. No JSON library is involved, so
 * the shape of the output depends only on the order of the concatenated pieces.
 */
package payment.response;

import app.pos.transport.PaymentResponse;
import common.tasks.TaskResult;

/**
 * Specializes the task result to a payment payload, so the inherited payload field is typed as the
 * transport's payment response and buildJson can read its fields directly.
 */
public class PayResponse extends TaskResult<PaymentResponse> {
    /**
     * Does no validation of its own; a null data argument is accepted here and is later rendered
     * as an empty object by buildJson.
     */
    public PayResponse(final Status status, final String message, final PaymentResponse data) {
        super(status, message, data);
    }

    /**
     * Produces the data object of the JSON envelope. Top-level payload fields are written first,
     * with nested objects for CardInfo, PaymentTransInfo, AddlRspData, Restaurant, Multi-Merchant,
     * PaymentEmvTag and FleetCard placed at fixed points among them, so the key order never varies
     * between calls. The top level writes EDCType from payload.edcType, while the PaymentTransInfo
     * group writes a separate lower-case edcType from its own field, so both appear as distinct
     * keys.
     */
    private String buildJson() {
        // A missing payload yields an empty object rather than null, so the data key in toString
        // still receives well-formed JSON text.
        if (payload == null) return "{}";
        // Each value is wrapped in quotes, so numeric-looking fields such as ApprovedAmount or
        // RemainingBalance come out as JSON strings. Java string concatenation renders a null
        // field as the text null, and that text then sits inside the quotes: a null resultCode
        // gives "ResultCode":"null", not a JSON null. Once the payload is non-null, cardInfo,
        // paymentTransInfo, addlRspData, restaurant, multiMerchant, paymentEmvTag and fleetCard
        // are all dereferenced, so each of them must be non-null or a NullPointerException is
        // thrown.
        return "{\"ResultCode\":\"" + payload.resultCode
                + "\",\"ResultTxt\":\"" + payload.resultTxt
                + "\",\"AuthCode\":\"" + payload.authCode
                + "\",\"ApprovedAmount\":\"" + payload.approvedAmount
                + "\",\"AvsResponse\":\"" + payload.avsResponse
                + "\",\"BogusAccountNum\":\"" + payload.bogusAccountNum
                + "\",\"CardType\":\"" + payload.cardType
                + "\",\"CvResponse\":\"" + payload.cvResponse
                + "\",\"HostCode\":\"" + payload.hostCode
                + "\",\"HostResponse\":\"" + payload.hostResponse
                + "\",\"Message\":\"" + payload.message
                + "\",\"RefNum\":\"" + payload.refNum
                + "\",\"RemainingBalance\":\"" + payload.remainingBalance
                + "\",\"ExtraBalance\":\"" + payload.extraBalance
                + "\",\"RequestedAmount\":\"" + payload.requestedAmount
                + "\",\"Timestamp\":\"" + payload.timestamp
                + "\",\"SigFileName\":\"" + payload.sigFileName
                + "\",\"SignData\":\"" + payload.signData
                + "\",\"CardInfo\": {\"CardBin\":\"" + payload.cardInfo.cardBin
                + "\",\"NewCardBin\":\"" + payload.cardInfo.newCardBin
                + "\",\"ProgramType\":\"" + payload.cardInfo.programType
                + "\"},\"PaymentTransInfo\": {\"DiscountAmount\":\"" + payload.paymentTransInfo.discountAmount
                + "\",\"ChargedAmount\":\"" + payload.paymentTransInfo.chargedAmount
                + "\",\"SignatureStatus\":\"" + payload.paymentTransInfo.signatureStatus
                + "\",\"Fps\":\"" + payload.paymentTransInfo.fps
                + "\",\"FpsSignature\":\"" + payload.paymentTransInfo.fpsSignature
                + "\",\"FpsReceipt\":\"" + payload.paymentTransInfo.fpsReceipt
                + "\",\"OrigTip\":\"" + payload.paymentTransInfo.origTip
                + "\",\"edcType\":\"" + payload.paymentTransInfo.edcType
                + "\",\"token\":\"" + payload.paymentTransInfo.token
                + "\",\"HRef\":\"" + payload.paymentTransInfo.hRef
                + "\",\"SN\":\"" + payload.paymentTransInfo.sn
                + "\",\"PrintLine1\":\"" + payload.paymentTransInfo.printLine1
                + "\",\"PrintLine2\":\"" + payload.paymentTransInfo.printLine2
                + "\",\"PrintLine3\":\"" + payload.paymentTransInfo.printLine3
                + "\",\"PrintLine4\":\"" + payload.paymentTransInfo.printLine4
                + "\",\"PrintLine5\":\"" + payload.paymentTransInfo.printLine5
                + "\",\"SettlementDate\":\"" + payload.paymentTransInfo.settlementDate
                + "\",\"HostEchoData\":\"" + payload.paymentTransInfo.hostEchoData
                + "\",\"PinStatusNum\":\"" + payload.paymentTransInfo.pinStatusNum
                + "\",\"EwicBenefitExpd\":\"" + payload.paymentTransInfo.ewicBenefitExpd
                + "\",\"EwicBalance\":\"" + payload.paymentTransInfo.ewicBalance
                + "\",\"EwicDetail\":\"" + payload.paymentTransInfo.ewicDetail
                + "\",\"ValidationCode\":\"" + payload.paymentTransInfo.validationCode
                + "\",\"UserLanguageStatus\":\"" + payload.paymentTransInfo.userLanguageStatus
                + "\",\"ReverseAmount\":\"" + payload.paymentTransInfo.reverseAmount
                + "\",\"ReversalStatus\":\"" + payload.paymentTransInfo.reversalStatus
                + "\",\"TokenSerialNum\":\"" + payload.paymentTransInfo.tokenSerialNum
                + "\",\"GlobalUid\":\"" + payload.paymentTransInfo.globalUid
                + "\"},\"TransactionIntegrityClass\":\"" + payload.transactionIntegrityClass
                + "\",\"GiftCardType\":\"" + payload.giftCardType
                + "\",\"DebitAccountType\":\"" + payload.debitAccountType
                + "\",\"TransactionRemainingAmount\":\"" + payload.transactionRemainingAmount
                + "\",\"GatewayTransactionID\":\"" + payload.gatewayTransactionId
                + "\",\"HostDetailedMessage\":\"" + payload.hostDetailedMessage
                + "\",\"RetrievalReferenceNumber\":\"" + payload.retrievalReferenceNumber
                + "\",\"EDCType\":\"" + payload.edcType
                + "\",\"MaskedPAN\":\"" + payload.maskedPan
                + "\",\"Track1Data\":\"" + payload.track1Data
                + "\",\"Track2Data\":\"" + payload.track2Data
                + "\",\"Track3Data\":\"" + payload.track3Data
                + "\",\"PaymentService2000\":\"" + payload.paymentService2000
                + "\",\"AuthorizationResponse\":\"" + payload.authorizationResponse
                + "\",\"IssuerResponseCode\":\"" + payload.issuerResponseCode
                + "\",\"AddlRspData\": { \"ACI\":\"" + payload.addlRspData.aci
                + "\",\"TransID\":\"" + payload.addlRspData.transId
                + "\",\"CardLevelResult\":\"" + payload.addlRspData.cardLevelResult
                + "\",\"SourceReasonCode\":\"" + payload.addlRspData.sourceReasonCode
                + "\",\"BankNetData\":\"" + payload.addlRspData.bankNetData
                + "\",\"POSEntryModeChg\":\"" + payload.addlRspData.posEntryModeChg
                + "\",\"TranEditErrCode\":\"" + payload.addlRspData.tranEditErrCode
                + "\",\"DiscProcCode\":\"" + payload.addlRspData.discProcCode
                + "\",\"DiscPOSEntry\":\"" + payload.addlRspData.discPosEntry
                + "\",\"DiscRespCode\":\"" + payload.addlRspData.discRespCode
                + "\",\"POSData\":\"" + payload.addlRspData.posData
                + "\",\"DiscTransQualifier\":\"" + payload.addlRspData.discTransQualifier
                + "\",\"DiscNRID\":\"" + payload.addlRspData.discNrid
                + "\",\"TrnmsnDateTime\":\"" + payload.addlRspData.trnmsnDateTime
                + "\",\"OrigSTAN\":\"" + payload.addlRspData.origStan
                + "\",\"CVVErrorCode\":\"" + payload.addlRspData.cvvErrorCode
                + "\",\"XCodeResp\":\"" + payload.addlRspData.xCodeResp
                + "\",\"AthNtwkID\":\"" + payload.addlRspData.athNtwkId
                + "\",\"TermEntryCapablt\":\"" + payload.addlRspData.termEntryCapablt
                + "\",\"POSEntryMode\":\"" + payload.addlRspData.posEntryMode
                + "\",\"ServCode\":\"" + payload.addlRspData.servCode
                + "\",\"SpendQInd\":\"" + payload.addlRspData.spendQInd
                + "\",\"WltID\":\"" + payload.addlRspData.wltId
                + "\",\"LocalDateTime\":\"" + payload.addlRspData.localDateTime
                + "\",\"EMVTags\":\"" + payload.addlRspData.emvTags
                + "\"},\"ExtData\":\"" + payload.extData
                + "\",\"Restaurant\": { \"TableNumber\":\"" + payload.restaurant.tableNumber
                + "\",\"GuestNumber\":\"" + payload.restaurant.guestNumber
                + "\",\"TicketNumber\":\"" + payload.restaurant.ticketNumber
                + "\"},\"Multi-Merchant\": { \"Id\":\"" + payload.multiMerchant.id
                + "\",\"Name\":\"" + payload.multiMerchant.name
                + "\"},\"PaymentEmvTag\": { \"TC\":\"" + payload.paymentEmvTag.tc
                + "\",\"TVR\":\"" + payload.paymentEmvTag.tvr
                + "\",\"AID\":\"" + payload.paymentEmvTag.aid
                + "\",\"TSI\":\"" + payload.paymentEmvTag.tsi
                + "\",\"ATC\":\"" + payload.paymentEmvTag.atc
                + "\",\"APPLAB\":\"" + payload.paymentEmvTag.appLab
                + "\",\"APPPN\":\"" + payload.paymentEmvTag.appPn
                + "\",\"IAD\":\"" + payload.paymentEmvTag.iad
                + "\",\"ARC\":\"" + payload.paymentEmvTag.arc
                + "\",\"CID\":\"" + payload.paymentEmvTag.cid
                + "\",\"CVM\":\"" + payload.paymentEmvTag.cvm
                + "\",\"AC\":\"" + payload.paymentEmvTag.ac
                + "\",\"AIP\":\"" + payload.paymentEmvTag.aip
                + "\",\"AVN\":\"" + payload.paymentEmvTag.avn
                + "\",\"IssuerAuthData\":\"" + payload.paymentEmvTag.issuerAuthData
                + "\",\"CDOL2\":\"" + payload.paymentEmvTag.cdol2
                + "\",\"HRED\":\"" + payload.paymentEmvTag.hred
                + "\",\"TacDefault\":\"" + payload.paymentEmvTag.tacDefault
                + "\",\"TacDenial\":\"" + payload.paymentEmvTag.tacDenial
                + "\",\"TacOnline\":\"" + payload.paymentEmvTag.tacOnline
                + "\",\"IacDefault\":\"" + payload.paymentEmvTag.iacDefault
                + "\",\"IacDenial\":\"" + payload.paymentEmvTag.iacDenial
                + "\",\"IacOnline\":\"" + payload.paymentEmvTag.iacOnline
                + "\",\"AUC\":\"" + payload.paymentEmvTag.auc
                + "\",\"ARQC\":\"" + payload.paymentEmvTag.arqc
                + "\"},\"FleetCard\": { \"Odometer\":\"" + payload.fleetCard.odometer
                + "\",\"VehicleNumber\":\"" + payload.fleetCard.vehicleNumber
                + "\",\"JobNumber\":\"" + payload.fleetCard.jobNumber
                + "\",\"DriverId\":\"" + payload.fleetCard.driverId
                + "\",\"EmployeeNumber\":\"" + payload.fleetCard.employeeNumber
                + "\",\"LicenseNumber\":\"" + payload.fleetCard.licenseNumber
                + "\",\"JobId\":\"" + payload.fleetCard.jobId
                + "\",\"DepartmentNumber\":\"" + payload.fleetCard.departmentNumber
                + "\",\"CustomerData\":\"" + payload.fleetCard.customerData
                + "\",\"UserId\":\"" + payload.fleetCard.userId
                + "\",\"VehicleId\":\"" + payload.fleetCard.vehicleId
                + "\"}}";
    }

    /**
     * Replaces the inherited string form with a JSON envelope built from the status code, the
     * message and the payment data.
     */
    @Override
    public String toString() {
        // The status code is inserted without quotes, the message is quoted, and data holds the
        // raw object text from buildJson. For example, a status whose getCode returns 0, a message
        // of OK and a null payload give { "code":0 ,"message":"OK" ,"data":{} }. A null message
        // becomes the quoted text null. The spaces before the commas are part of the produced
        // text.
        return "{ \"code\":" + status.getCode()
                + " ,\"message\":\"" + message
                + "\" ,\"data\":" + buildJson()
                + " }";
    }
}
