/*
 * Holds the invoice body, its product lines and its money totals, all kept as text.
 */
package app.invoice

data class BodyInvoiceDataModel(
    val products: List<ProductInvoiceDataModel>,
    val subtotal: String,
    val tax: String,
    val tip: String,
    val discount: String,
    val total: String,
)
