/*
 * Holds the invoice header's title, two address lines, phone and invoice number.
 */
package app.invoice

data class HeaderInvoiceDataModel(
    val title: String,
    val address1: String,
    val address2: String,
    val phone: String,
    val invoiceNumber: String,
)
