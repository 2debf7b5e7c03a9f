/*
 * Holds one pay or refund request as public mutable fields that a caller fills in and a packer
 * reads, with no checks or conversion here. Every String field starts as "" and both type codes
 * start at -1. Each nested section object is built with the request, so a reader can reach any
 * field without a null check unless a caller assigns null.
 */
package app.pos.transport;

import java.util.ArrayList;
import java.util.List;

/**
 * A pay or refund request as PaymentPacker packs it. Amounts are whole cents in text; -1 leaves a
 * type unset. Extra values travel in extData as &lt;Key&gt;value&lt;/Key&gt; text.
 */
public class PaymentRequest {
    /**
     * Both type codes start at -1, the unset value the class comment names, so a caller has to set
     * each one for a request that needs it.
     */
    public int tenderType = -1;
    public int transType = -1;
    /**
     * Amounts are whole cents as decimal text, so 12.50 is given as "1250".
     */
    public String amount = "";
    public String tipAmount = "";
    public String cashBackAmount = "";
    public String merchantFee = "";
    public String taxAmount = "";
    public String fuelAmount = "";
    public String serviceFee = "";
    public String accountOption = "";
    public String ecrRefNum = "";
    public String invoiceNum = "";
    public String authCode = "";
    public String transNumber = "";
    public String ecrTransId = "";
    public String origEcrRefNum = "";
    public String zipCode = "";
    public String address = "";
    public String address2 = "";
    public String clerkId = "";
    public String poNumber = "";
    public String trailerFlag = "";
    /**
     * Several extra values share this one string, each wrapped in its own key tags, e.g.
     * "<A>1</A><B>2</B>".
     */
    public String extData = "";
    /**
     * Each section is built with the request, so a caller can set traceInfo.traceNumber directly
     * without creating the section first.
     */
    public RestaurantInfo restaurantInfo = new RestaurantInfo();
    public HostInfo hostInfo = new HostInfo();
    public BehaviorInfo behaviorInfo = new BehaviorInfo();
    public TraceInfo traceInfo = new TraceInfo();
    public FleetInfo fleetInfo = new FleetInfo();
    public MerchantInfo merchantInfo = new MerchantInfo();
    public CommercialInfo commercialInfo = new CommercialInfo();
    public Detail detail = new Detail();

    // The annotated-tag objects: each @FieldKey String field set here goes out as TAG=value.
    public static class RestaurantInfo {
    }

    public static class HostInfo {
    }

    public static class BehaviorInfo {
    }

    public static class FleetInfo {
    }

    public static class MerchantInfo {
    }

    public static class TraceInfo {
        public String traceNumber = "";
        public String traceTime = "";
    }

    public static class CommercialInfo {
        /**
         * A separate field from the top-level poNumber, so setting one leaves the other "".
         */
        public String poNumber = "";
        public String customerCode = "";
        public String taxExempt = "";
        public String taxExemptId = "";
        public String merchantTaxId = "";
        public String destinationZipCode = "";
        public String productDescription = "";
        public String shipFromZipCode = "";
        public String destinationCountryCode = "";
        /**
         * An untyped list that starts empty; its elements are whatever the caller adds.
         */
        public List lineItems = new ArrayList();
        public String summaryCommodityCode = "";
        public String discountAmount = "";
        public String freightAmount = "";
        public String dutyAmount = "";
        public String orderDate = "";
        public List additionalDetails = new ArrayList();
        public String vatTaxAmount = "";
        public String vatTaxRate = "";
        public String vatInvoiceNum = "";
    }

    /** The lodging section. */
    public static class Detail {
        public String roomNumber = "";
        public String folioNumber = "";
        /**
         * Like itemDetails, an untyped list that starts empty.
         */
        public List roomRates = new ArrayList();
        public String codeNumber = "";
        public String checkInDate = "";
        public String checkOutDate = "";
        public String checkInTime = "";
        public String checkOutTime = "";
        public String extraCharges = "";
        public List itemDetails = new ArrayList();
    }
}
