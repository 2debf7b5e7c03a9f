package app.printer;

/**
 * Common parent of the printer driver's parts.
 */
abstract class PrinterBase {
}
