/*
 * Turns a PaymentRequest into framed terminal request strings. packPayment checks the tender and
 * transaction types, writes the command, the literal "1.54" and the transaction code, then asks
 * buildBody to join the sections that command needs. Fields inside a section are separated by 0x1F
 * and sections by 0x1C; most section builders strip trailing 0x1F so empty tail fields add no
 * bytes. buildPayload merges tags from the annotated sub-objects with tags from the extra-data
 * map. buildPackets is the entry point: it passes packPayment's negative error codes through
 * unchanged, or frames each packed string with STX, ETX and a checksum character.
 */
package app.pos.transport;

import annotations.FieldKey;
import app.payload.MapBuilder;
import app.payload.StringUtils;
import app.logging.Logger;
import support.RequestValidator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Only static methods and one constant table, so no state carries over from one request to the
 * next.
 */
abstract class PaymentPacker {
    // Maps extra-data keys to the tag names written into the payload section
    private static final Map tagNames = MapBuilder.create().put("TableNum","TABLE").put("GuestNum","GUEST").put("SignatureCapture","SIGN").put("TicketNum","TICKET").put("HRefNum","HREF").put("TipRequest","TIPREQ").put("SignUploadFlag","SIGNUPLOAD").put("ReportStatus","REPORTSTATUS").put("Token","TOKEN").put("TokenRequest","TOKENREQUEST").put("CardType","CARDTYPE").put("CardTypeBitmap","CARDTYPEBITMAP").put("PassthruData","PASSTHRUDATA").put("Odometer","ODOMETER").put("VehicleNo","VEHICLENO").put("JobNo","JOBNO").put("DriverID","DRIVERID").put("EmployeeNo","EMPLOYEENO").put("LicenseNo","LICENSENO").put("JobID","JOBID").put("DepartmentNo","DEPARTMENTNO").put("CustomerData","CUSTOMERDATA").put("UserID","USERID").put("VehicleID","VEHICLEID").put("ReturnReason","RETURNREASON").put("OrigTransDate","ORIGTRANSDATE").put("OrigPAN","ORIGPAN").put("OrigExpiryDate","ORIGEXPIRYDATE").put("OrigTransTime","ORIGTRANSTIME").put("DisProgPrompts","DISPROGPROMPTS").put("GatewayID","GATEWAYID").put("EntryModeBitmap","ENTRYMODEBITMAP").put("GetSign","GETSIGN").put("ReceiptPrint","RECEIPTPRINT").put("CPMode","CPMODE").put("Track1Data","TRACK1DATA").put("Track2Data","TRACK2DATA").put("Track3Data","TRACK3DATA").put("DebitNetwork","DEBITNETWORK").put("MM_ID","MM_ID").put("MM_Name","MM_NAME").put("FleetPromptCode","FLEETPROMPTCODE").put("CustomerEnrollmentCode","CUSTOMERENROLLMENTCODE").put("StationNo","STATIONNO").put("OrigSettlementDate","ORIGSETTLEMENTDATE").put("OrigTransType","ORIGTRANSTYPE").put("CustomizeData1","CUSTOMIZEDATA1").put("CustomizeData2","CUSTOMIZEDATA2").put("CustomizeData3","CUSTOMIZEDATA3").put("ForceFSA","FORCEFSA").put("AddlRspDataRequest","ADDLRSPDATAREQUEST").put("UserLanguage","USERLANGUAGE").put("ForceCC","FORCECC").put("GlobalUID","GLOBALUID").put("OrigAmount","ORIGAMOUNT").put("OrigBatchNum","ORIGBATCHNUM").put("OrigTransID","ORIGTRANSID").build();

    /**
     * The caller owns payloads, and entries are appended to it, never cleared. When packPayment
     * fails, its negative code comes back and nothing is added; on success each packed string
     * yields one framed entry and 0 is returned.
     */
    static int buildPackets(PaymentRequest pr, ArrayList payloads) {
        ArrayList spayload = new ArrayList();
        int ret = packPayment(pr, spayload);
        if(ret<0)return ret;
        // Each packet is framed as STX + data + ETX + checksum character
        for(int i=0;i<spayload.size();i++) {
            String p = (String)spayload.get(i)+(char)0x03;
            char ch = Checksum.compute(p);
            payloads.add((char)0x02+p+ch);
        }
        return 0;
    }
    /**
     * Compares the decimal text of the type with the first column of TENDER_COMMANDS. The empty string
     * returned when nothing matches is what packPayment treats as error -1003.
     */
    private static String tenderCommand(int type) {
        // The type's decimal text is compared with each row in order and the first matching row
        // wins, so tender type 4 matches only a row whose first column is exactly "4".
        for(int i=0;i< Checksum.TENDER_COMMANDS.length;i++)
            if(Integer.toString(type).compareTo(Checksum.TENDER_COMMANDS[i][0])==0)
                return Checksum.TENDER_COMMANDS[i][1];
        return "";
    }

    /**
     * Output order is: the HREF tag first, then the annotated fields of the six sub-objects, then
     * extra-data tags not already present, then TOKEN and CARDTYPE from extra data. Trailing
     * separators are removed.
     */
    public static String buildPayload(PaymentRequest request){
        StringBuilder payload = new StringBuilder("");
        StringBuilder tk = new StringBuilder(), ct = new StringBuilder(), href = new StringBuilder();
        // Every sub-object must be non-null, because collectAnnotatedFields calls getClass on it.
        payload.append(collectAnnotatedFields(request.restaurantInfo));
        payload.append(collectAnnotatedFields(request.hostInfo));
        payload.append(collectAnnotatedFields(request.behaviorInfo));
        payload.append(collectAnnotatedFields(request.traceInfo));
        payload.append(collectAnnotatedFields(request.fleetInfo));
        payload.append(collectAnnotatedFields(request.merchantInfo));
        for(Object key: tagNames.keySet()) {
            String keyStr = (String)key;
            String val = Checksum.getExtra(request.extData, keyStr);
            // Extras that come back empty add no tag at all, so an unset key never shows up as
            // "NAME=".
            if(val.isEmpty())continue;
            String name = (String) tagNames.get(keyStr);
            // Tags already set through the annotated objects are not repeated
            if(!Pattern.matches(".*\u001F"+name+"=.*", payload) && !Pattern.matches("^"+name+"=.*", payload)) {
                // Token, CardType and HRefNum go to their own buffers so their tags land at fixed
                // ends. OrigTransType text is parsed to an int and turned into a transaction code,
                // so non-numeric text is converted as 0.
                if ("Token".equals(keyStr))
                    tk.append(name).append("=").append(val).append('\u001F');
                else if("CardType".equals(keyStr))
                    ct.append(name).append("=").append(val).append('\u001F');
                else if ("HRefNum".equals(keyStr))
                    href.append(name).append("=").append(val).append('\u001F');
                else if ("OrigTransType".equals(keyStr))
                    payload.append(name).append("=").append(Checksum.transTypeCode(StringUtils.parseIntOrZero(val))).append('\u001F');
                else
                    payload.append(name).append("=").append(val).append('\u001F');
            }
        }
        payload.insert(0, href.toString());
        payload.append(tk.toString()).append(ct.toString());
        return new StringBuilder(stripTrailingSeparators(payload.toString())).toString();
    }
    /**
     * Reads only the fields declared on the object's own class, not inherited ones. Each field is
     * cast to String, so every declared field must hold a String or null. A ClassCastException is
     * not caught here.
     */
    private static String collectAnnotatedFields(Object obj) {
        StringBuilder payload = new StringBuilder(), tk = new StringBuilder(), ct = new StringBuilder();
        Field[] fields = obj.getClass().getDeclaredFields();
        for(Field field: fields) {
            try {
                // The old accessibility flag is saved so it can be restored once this field has
                // been read; setAccessible(true) lets private fields be read.
                boolean accessible = field.isAccessible();
                field.setAccessible(true);
                String val = (String)field.get(obj);
                // Every field is read and cast, but only non-empty fields carrying FieldKey are
                // emitted, and the annotation's key is used verbatim as the tag name.
                if (!StringUtils.isNullOrEmpty(val) && field.isAnnotationPresent(FieldKey.class)) {
                    FieldKey fk = field.getAnnotation(FieldKey.class);
                    if ("TOKEN".equals(fk.key()))
                        tk.append(fk.key()).append("=").append(val).append('\u001F');
                    else if("CARDTYPE".equals(fk.key()))
                        ct.append(fk.key()).append("=").append(val).append('\u001F');
                    else if ("ORIGTRANSTYPE".equals(fk.key()))
                        payload.append(fk.key()).append("=").append(Checksum.transTypeCode(StringUtils.parseIntOrZero(val))).append('\u001F');
                    else
                        payload.append(fk.key()).append("=").append(val).append('\u001F');
                }
                field.setAccessible(accessible);
            }catch(IllegalAccessException e) {
                // An unreadable field is logged and skipped, and the loop goes on with the next
                // field.
                Logger.getInstance().logException(e);
            }
        }

        // TOKEN and CARDTYPE go last within this object's chunk only; buildPayload concatenates
        // several chunks, so they are not at the end of the whole payload.
        payload.append(tk.toString()).append(ct.toString());
        return payload.toString();
    }
    private static String stripTrailingSeparators(String input) {
        int i = 0;
        while (i < input.length() && input.charAt(input.length() - 1 - i) == '\u001F') {
            i++;
        }
        return input.substring(0, input.length() - i);
    }
    /**
     * reqType is the tender command from tenderCommand. Every section is built first, whatever the
     * command, so each builder runs and can throw even when its section is not used.
     */
    private static String buildBody(String reqType, PaymentRequest request) {
        String header = buildHeader(request);
        String account = buildAccountSection(request);
        String refs = buildRefSection(request);
        String address = buildAddressSection(request);
        String shift = buildShiftSection(request);
        String cust = buildCustomerSection(request);
        String moto = buildMotoSection(request);
        String payload = buildPayload(request);
        String checks = buildCheckSection(request);
        // T00 has the most sections: header, account, refs, address, shift, customer, moto,
        // payload, POSEchoData, trailer flag (defaulting to "0") and receipt. T02 drops address,
        // customer and moto. T04, T06 and T08 also drop the receipt. T10 also drops the account.
        // T12 puts the check section where the account would be. T14 has only header and refs.
        if("T00".equals(reqType))
            return header+"\u001C"+account+"\u001C"+refs+"\u001C"+address+"\u001C"+shift+"\u001C"+cust+"\u001C"+moto+"\u001C"+payload+"\u001C"+ Checksum.getExtra(request.extData, "POSEchoData")+"\u001C"+(!StringUtils.isNullOrEmpty(request.trailerFlag)?request.trailerFlag:"0")+"\u001C"+ buildReceiptSection(request);
        else if("T02".equals(reqType))
            return header+"\u001C"+account+"\u001C"+refs+"\u001C"+shift+"\u001C"+payload+"\u001C"+ Checksum.getExtra(request.extData, "POSEchoData")+"\u001C"+(!StringUtils.isNullOrEmpty(request.trailerFlag)?request.trailerFlag:"0")+"\u001C"+ buildReceiptSection(request);
        else if("T04".equals(reqType))
            return header+"\u001C"+account+"\u001C"+refs+"\u001C"+shift+"\u001C"+payload+"\u001C"+ Checksum.getExtra(request.extData, "POSEchoData")+"\u001C"+(!StringUtils.isNullOrEmpty(request.trailerFlag)?request.trailerFlag:"0");
        else if("T06".equals(reqType))
            return header+"\u001C"+account+"\u001C"+refs+"\u001C"+shift+"\u001C"+payload+"\u001C"+ Checksum.getExtra(request.extData, "POSEchoData")+"\u001C"+(!StringUtils.isNullOrEmpty(request.trailerFlag)?request.trailerFlag:"0");
        else if("T08".equals(reqType))
            return header+"\u001C"+account+"\u001C"+refs+"\u001C"+shift+"\u001C"+payload+"\u001C"+ Checksum.getExtra(request.extData, "POSEchoData")+"\u001C"+(!StringUtils.isNullOrEmpty(request.trailerFlag)?request.trailerFlag:"0");
        else if("T10".equals(reqType))
            return header+"\u001C"+refs+"\u001C"+shift+"\u001C"+payload+"\u001C"+ Checksum.getExtra(request.extData, "POSEchoData")+"\u001C"+(!StringUtils.isNullOrEmpty(request.trailerFlag)?request.trailerFlag:"0");
        else if("T12".equals(reqType))
            return header+"\u001C"+checks+"\u001C"+refs+"\u001C"+shift+"\u001C"+payload+"\u001C"+ Checksum.getExtra(request.extData, "POSEchoData")+"\u001C"+(!StringUtils.isNullOrEmpty(request.trailerFlag)?request.trailerFlag:"0");
        else if("T14".equals(reqType))
            return header+"\u001C"+refs;
        // For any other command the body is empty, but packPayment still sends its command,
        // version and transaction prefix.
        return "";
    }
    // Non-empty lists are not serialized and fail with a NullPointerException
    private static String serializeList(List items) {
        // A null or empty list yields "", which leaves that receipt field blank.
        if (items != null && !items.isEmpty()) {
            Iterator iterator = items.iterator();
            if (iterator.hasNext()) {
                android.support.v4.media.session.b_2.a(iterator.next());
                new StringBuilder().append("");
                throw null;
            }
            return "";
        }
        return "";
    }
    /**
     * Checks run in a fixed order: tender type unset (-1) gives -1001, unknown tender gives -1003,
     * transaction type unset (-1) gives -1000, and no transaction code gives -1004. A request with
     * neither type set reports -1001. On success the string is command, 0x1C, "1.54", 0x1C,
     * transaction code, 0x1C, body.
     */
    private static int packPayment(PaymentRequest request, ArrayList payloads) {
        int tenderType = request.tenderType;
        if(tenderType==-1) {
            Logger.getInstance().log("packPayment,tender type not set");
            return -1001;
        }
        String command = tenderCommand(tenderType);
        if(command.length()==0) {
            Logger.getInstance().log("packPayment,tender type error");
            return -1003;
        }
        String payload = command+(char)0x1C+"1.54"+(char)0x1C;
        int transType = request.transType;
        if(transType==-1) {
            Logger.getInstance().log("packPayment,trans type not set");
            return -1000;
        }
        String transTypeCode = Checksum.transTypeCode(transType);
        if(transTypeCode.length()==0) {
            Logger.getInstance().log("packPayment,trans type error");
            return -1004;
        }
        payload+=transTypeCode+(char)0x1C;
        try {
            // Validation exceptions are only printed; the request is still packed and added.
            RequestValidator.validate(request);
        }catch(Exception e) {e.printStackTrace();}

        payload+=buildBody(command, request);

        // Each call adds exactly one payload, so buildPackets always frames a single packet per
        // request.
        payloads.add(payload);
        return 0;
    }
    private static String buildHeader(PaymentRequest request) {
        // Seven amounts in fixed order; when amount renders as "100" and the rest as empty text,
        // the string "100" followed by six 0x1F is stripped to "100".
        String s = ""+request.amount+"\u001F"+ request.tipAmount +"\u001F"+ request.cashBackAmount +"\u001F"+ request.merchantFee +"\u001F"+ request.taxAmount +"\u001F"+ request.fuelAmount +"\u001F"+ request.serviceFee;
        return stripTrailingSeparators(s);
    }
    // Non-empty lists are not serialized and fail with a NullPointerException
    private static String serializeItems(List items) {
        if (items != null && !items.isEmpty()) {
            Iterator iterator = items.iterator();
            if (iterator.hasNext()) {
                android.support.v4.media.session.b_2.a(iterator.next());
                new StringBuilder().append("");
                throw null;
            }
            return "";
        }
        return "";
    }
    private static String buildAccountSection(PaymentRequest request) {
        // A Force extra of exactly "T" becomes "1"; anything else leaves that field empty. The
        // separator after accountOption is always removed by the strip below.
        String s = ""+
                Checksum.getExtra(request.extData, "Account")+"\u001F"+
                Checksum.getExtra(request.extData, "ExpDate")+"\u001F"+
                Checksum.getExtra(request.extData, "CVV")+"\u001F"+
                getEbtType(request)+"\u001F"+
                Checksum.getExtra(request.extData, "VoucherNum")+"\u001F"+
                ("T".equals(Checksum.getExtra(request.extData, "Force"))?"1":"")+"\u001F"+
                Checksum.getExtra(request.extData, "FirstName")+"\u001F"+
                Checksum.getExtra(request.extData, "LastName")+"\u001F"+
                Checksum.getExtra(request.extData, "CountryCode")+"\u001F"+
                Checksum.getExtra(request.extData, "StateCode")+"\u001F"+
                Checksum.getExtra(request.extData, "CityName")+"\u001F"+
                Checksum.getExtra(request.extData, "EmailAddress")+"\u001F"+
                request.accountOption+"\u001F";
        return stripTrailingSeparators(s);
    }
    private static String buildRefSection(PaymentRequest request) {
        // The request's origEcrRefNum wins whenever it is non-null and non-empty; otherwise the
        // OrigECRRefNum extra is used. traceInfo must be non-null.
        String s = ""+
                request.ecrRefNum+"\u001F"+
                request.invoiceNum +"\u001F"+
                request.authCode+"\u001F"+
                request.transNumber+"\u001F"+
                Checksum.getExtra(request.extData, "TimeStamp")+"\u001F"+
                request.ecrTransId +"\u001F"+
                (request.origEcrRefNum !=null && !request.origEcrRefNum.isEmpty()? request.origEcrRefNum :Checksum.getExtra(request.extData, "OrigECRRefNum")) +"\u001F"+
                request.traceInfo.traceNumber+"\u001F"+
                request.traceInfo.traceTime;
        return stripTrailingSeparators(s);
    }
    private static String buildAddressSection(PaymentRequest request) {
        // Zip code first, then both address lines; when both address lines are empty the section
        // is just the zip code.
        String s = ""+request.zipCode+"\u001F"+
                request.address +"\u001F"+ request.address2 ;
        return stripTrailingSeparators(s);
    }
    private static String buildShiftSection(PaymentRequest request) {
        // Clerk ID followed by the ShiftID extra; an empty ShiftID leaves just the clerk ID.
        String s = ""+request.clerkId+"\u001F"+Checksum.getExtra(request.extData, "ShiftID");
        return stripTrailingSeparators(s);
    }
    private static String buildCustomerSection(PaymentRequest request) {
        // For each of the first seven fields the first non-empty source is used: the request's
        // poNumber before commercialInfo's, and commercialInfo values before the matching extras.
        // commercialInfo and its two lists must be non-null.
        String s = ""+(StringUtils.isNullOrEmpty(request.poNumber)?request.commercialInfo.poNumber:request.poNumber) +"\u001F"+
                (StringUtils.isNullOrEmpty(request.commercialInfo.customerCode)? Checksum.getExtra(request.extData, "CustomerCode") :request.commercialInfo.customerCode) +"\u001F"+
                (StringUtils.isNullOrEmpty(request.commercialInfo.taxExempt)? Checksum.getExtra(request.extData, "TaxExempt") :request.commercialInfo.taxExempt) +"\u001F"+
                (StringUtils.isNullOrEmpty(request.commercialInfo.taxExemptId)? Checksum.getExtra(request.extData, "TaxExemptID") :request.commercialInfo.taxExemptId) +"\u001F"+
                (StringUtils.isNullOrEmpty(request.commercialInfo.merchantTaxId)? Checksum.getExtra(request.extData, "MerchantTaxID") :request.commercialInfo.merchantTaxId) +"\u001F"+
                (StringUtils.isNullOrEmpty(request.commercialInfo.destinationZipCode)? Checksum.getExtra(request.extData, "DestinationZipCode") :request.commercialInfo.destinationZipCode) +"\u001F"+
                (StringUtils.isNullOrEmpty(request.commercialInfo.productDescription)? Checksum.getExtra(request.extData, "ProductDescription") :request.commercialInfo.productDescription) +"\u001F"+
                request.commercialInfo.shipFromZipCode +"\u001F"+
                request.commercialInfo.destinationCountryCode +"\u001F"+ buildLineItems(request) +"\u001F"+
                request.commercialInfo.summaryCommodityCode +"\u001F"+ request.commercialInfo.discountAmount +"\u001F"+
                request.commercialInfo.freightAmount +"\u001F"+ request.commercialInfo.dutyAmount +"\u001F"+
                request.commercialInfo.orderDate +"\u001F"+ buildExtraItems(request) +"\u001F"+
                request.commercialInfo.vatTaxAmount +"\u001F"+ request.commercialInfo.vatTaxRate +"\u001F"+
                request.commercialInfo.vatInvoiceNum;
        // This section is returned unstripped, so trailing empty fields keep their 0x1F
        // separators, unlike the other sections.
        return s;
    }
    // Non-empty lists are not serialized and fail with a NullPointerException
    private static String buildLineItems(PaymentRequest r) {
        // size() is called directly, so lineItems must be non-null; an empty list yields "".
        List items = r.commercialInfo.lineItems;
        if (items.size() >= 1 && items.size() > 0) {
            new StringBuilder().append("");
            android.support.v4.media.session.b_2.a(items.get(0));
            throw null;
        } else
            return "";
    }
    // Non-empty lists are not serialized and fail with a NullPointerException
    private static String buildExtraItems(PaymentRequest r) {
        // additionalDetails must be non-null; an empty list yields "".
        List items = r.commercialInfo.additionalDetails;
        if (items.size() >= 1 && items.size() > 0) {
            new StringBuilder().append("");
            android.support.v4.media.session.b_2.a(items.get(0));
            throw null;
        } else
            return "";
    }
    private static String buildMotoSection(PaymentRequest request) {
        // Six MOTO/e-commerce and installment extras in fixed order; trailing empty ones are
        // stripped.
        String s = ""+ Checksum.getExtra(request.extData, "MOTOECommerceMode")+"\u001F"+
                Checksum.getExtra(request.extData, "MOTOECommerceTransType") +"\u001F"+
                Checksum.getExtra(request.extData, "ECommerceSecureType") +"\u001F"+
                Checksum.getExtra(request.extData, "MOTOECommerceOrderNum") +"\u001F"+
                Checksum.getExtra(request.extData, "Installments") +"\u001F"+ Checksum.getExtra(request.extData, "CurrentInstallment");
        return stripTrailingSeparators(s);
    }
    /**
     * Account comes from the same extra as in the account section, and zipCode is the same request
     * field used in the address section.
     */
    private static String buildCheckSection(PaymentRequest request) {
        // Used only by command T12, in place of the account section.
        String s = ""+
                Checksum.getExtra(request.extData, "CheckSaleType")+"\u001F"+
                Checksum.getExtra(request.extData, "CheckRoutingNum")+"\u001F"+
                Checksum.getExtra(request.extData, "Account")+"\u001F"+
                Checksum.getExtra(request.extData, "CheckNum")+"\u001F"+
                Checksum.getExtra(request.extData, "CheckType")+"\u001F"+
                Checksum.getExtra(request.extData, "CheckIDType") +"\u001F"+
                Checksum.getExtra(request.extData, "CheckIDValue") +"\u001F"+
                Checksum.getExtra(request.extData, "Birth") +"\u001F"+
                Checksum.getExtra(request.extData, "PhoneNum") +"\u001F"+request.zipCode;
        return stripTrailingSeparators(s);
    }
    private static String buildReceiptSection(PaymentRequest request) {
        PaymentRequest.Detail rs = request.detail;
        try {
            // If validation throws IllegalAccessException, the exception is printed and the whole
            // receipt section becomes "". Other exceptions are not caught here.
            RequestValidator.validate(rs);
            String s = ""+
                    rs.roomNumber+"\u001F"+
                    rs.folioNumber+"\u001F"+
                    serializeList(rs.roomRates)+"\u001F"+
                    rs.codeNumber+"\u001F"+
                    rs.checkInDate+"\u001F"+
                    rs.checkOutDate+"\u001F"+
                    rs.checkInTime+"\u001F"+
                    rs.checkOutTime+"\u001F"+
                    rs.extraCharges+"\u001F"+serializeItems(rs.itemDetails);
            return stripTrailingSeparators(s);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Tender type 5 gives "C". Type 4 gives "V" when EBTFoodStampVoucher is "T", else "F". Type 9
     * uses the EBTType extra, or "V" when that extra is empty and EBTFoodStampVoucher is "T".
     * Every other type gives "".
     */
    private static String getEbtType(PaymentRequest request) {
        int type = request.tenderType;
        String ebtType = "";
        if(type == 5) ebtType = "C";
        else if(type == 4) {
            if("T".compareTo(Checksum.getExtra(request.extData,"EBTFoodStampVoucher"))==0) ebtType = "V";
            else ebtType = "F";
        }else if(type == 9){
            ebtType = Checksum.getExtra(request.extData,"EBTType");
            if("".equals(ebtType) && "T".compareTo(Checksum.getExtra(request.extData,"EBTFoodStampVoucher"))==0)
                ebtType = "V";
        }
        return ebtType;
    }

}
