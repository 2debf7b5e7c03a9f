package app.invoice

/**
 * How a receipt is printed: printer type 0 is the network receipt printer, any other type the
 * Bluetooth printer at macAddress. A width of 0 keeps the printer model's own width.
 */
data class PrintSettings(
    val printerType: Int,
    val fontType: Int,
    val grayLevel: Int,
    val cutMode: Int,
    val widthOverride: Int,
    val macAddress: String?,
) {
    /**
     * Type 0 needs no address. Any other type with a null or empty macAddress is invalid.
     */
    fun isValid(): Boolean =
        grayLevel >= 0 && widthOverride >= 0 && (printerType == 0 || !macAddress.isNullOrEmpty())
}
