package app.invoice

/**
 * A pay or refund request as MainActivity fills it: amounts in currency units, tender and
 * transaction types as the codes the terminal link knows, -1 while unset.
 */
class TransactionRequest {
    var tenderType: Int = -1
    var transType: Int = -1
    /**
     * Amounts are Float in currency units, for example 12.5f for 12.50.
     */
    var amount: Float = 0f
    var tipAmount: Float = 0f
    var taxAmount: Float = 0f
    var invNum: String = ""
    var eCRRefNum: String = ""
    var origRefNum: String = ""
    var origECRRefNum: String = ""
    var ecrTransId: String = ""

    /** One message per broken rule, without a closing period. */
    val validationMessage: List<String>
        get() = listOfNotNull(
            "The amount must be greater than 0".takeIf { amount <= 0f },
            "tipAmount must not be negative".takeIf { tipAmount < 0f },
            "taxAmount must not be negative".takeIf { taxAmount < 0f },
        )

    /**
     * Checks amounts only. Tender and transaction types can still be -1 when this is true.
     */
    val isValid: Boolean
        get() = validationMessage.isEmpty()
}
