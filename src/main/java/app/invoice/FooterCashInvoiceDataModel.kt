/*
 * Holds the cash paid and the change returned for a cash footer.
 */
package app.invoice

data class FooterCashInvoiceDataModel(
    val cash: String,
    val change: String,
)
