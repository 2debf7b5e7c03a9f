/*
 * Holds one product line of an invoice, with every value kept as text.
 */
package app.invoice

data class ProductInvoiceDataModel(
    val name: String,
    val detail: String,
    val quantity: String,
    val price: String,
    val discount: String,
    val total: String,
)
