package printerror;

/**
 * A status the printer reported, such as -5 for out of paper.
 */
public class PrinterStatusException extends Exception {
    private final int code;

    public PrinterStatusException(int code) {
        // The code is in the message, so a logged exception shows it.
        super("printer status " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
