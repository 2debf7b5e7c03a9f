package printerapi;

/**
 * Something a Printer prints.
 */
public interface PrintData {
}
