package usb.host;

/**
 * Checked failure of a comm link; the code tells the step that failed: 1 connect, 2 send, 3 receive.
 */
public class BtConnectException extends Exception {
    /**
     * The message carries only the code, e.g. "comm error 2" for a send.
     */
    public BtConnectException(int code) {
        super("comm error " + code);
    }
}
