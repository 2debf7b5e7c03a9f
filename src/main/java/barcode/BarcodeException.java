package barcode;

/**
 * Barcode text that cannot be drawn: bad format, unsupported type, or an encoder failure.
 */
public class BarcodeException extends Exception {

    public BarcodeException(String message) {
        // A checked exception, so callers of createBitmap must catch or declare it.
        super(message);
    }
}
