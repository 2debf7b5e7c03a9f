/*
 * The operations a receipt printer driver offers. Each can fail with a link error
 * (PrinterException) or with a status the printer reports (PrinterStatusException).
 */
package printerapi;

import printerror.PrinterException;
import printerror.PrinterStatusException;

public interface Printer {

    void print(PrintData printData) throws PrinterException, PrinterStatusException;

    void feedPaper(int dots) throws PrinterException, PrinterStatusException;

    void cutPaper(int cutPaperMode) throws PrinterException, PrinterStatusException;

    void reset() throws PrinterException, PrinterStatusException;

    /**
     * Sends one printer setting, such as the grey level.
     */
    void sendControlCommand(int value) throws PrinterException, PrinterStatusException;
}
