/*
 * Holds the name and date that fill an invoice's subheader.
 */
package app.invoice

data class SubHeaderInvoiceDataModel(
    val name: String,
    val date: String,
)
