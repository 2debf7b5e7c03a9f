/*
 * Holds the card payment details for an invoice footer, with every value kept as a string,
 * including the signature.
 */
package app.invoice

data class FooterCardInvoiceDataModel(
    val authTitle: String,
    val card: String,
    val date: String,
    val method: String,
    val cardNumber: String,
    val cardHolder: String,
    val refNumber: String,
    val authNumber: String,
    val athNtwkNm: String,
    val signature: String,
)
