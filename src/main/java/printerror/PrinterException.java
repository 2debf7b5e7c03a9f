package printerror;

/**
 * A failure of the link to the printer; the code is negative (-1 connect, -2 write, -3 read).
 */
public class PrinterException extends Exception {
    private final int code;

    public PrinterException(int code) {
        // The code is in the message, so a logged exception shows it.
        super("printer error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
