/*
 * Joins the header, subheader and body into one invoice.
 */
package app.invoice

data class InvoiceDataModel(
    val header: HeaderInvoiceDataModel,
    val subHeader: SubHeaderInvoiceDataModel,
    val body: BodyInvoiceDataModel,
    var footerCard: FooterCardInvoiceDataModel? = null,
    var footerCash: FooterCashInvoiceDataModel? = null,
)
