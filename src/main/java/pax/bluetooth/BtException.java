/*
 * Checked exception that the Bluetooth link methods throw with a short message.
 */
package pax.bluetooth;

public class BtException extends Exception {
    public BtException(String message) {
        super(message);
    }
}
