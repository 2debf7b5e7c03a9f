package usb.host;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.util.ArrayList;

/**
 * A USB link to a peer device: pick the device with setDevice, then connect, send and receive.
 */
public interface CommChannel {
    interface PeerDevice {
        boolean isPax();

        UsbDevice getDevice();

        // Every peer a USB host lists is a USB device; isPax tells whether it is a PAX one.
        default boolean isUsb() {
            return getDevice() != null;
        }
    }

    /**
     * Called before connect, in the order setDevice, connect, then send and receive.
     */
    void setDevice(UsbDevice device, UsbInterface ui, int type);

    void connect() throws BtConnectException;

    void send(byte[] data) throws BtConnectException;

    byte[] recv(int expLen) throws BtConnectException;

    byte[] recvNonBlocking() throws BtConnectException;

    void cancelRecv();

    void disconnect() throws BtConnectException;

    void reset();

    ArrayList<PeerDevice> getPeerDevices();

    /**
     * Reuses BtConnection's state enum, so USB and Bluetooth links report state the same way.
     */
    BtConnection.ConnectionState getState();

    void setTimeout(int timeout);
}
