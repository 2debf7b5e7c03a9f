/*
 * Bluetooth byte link contract: connect to an address, set timeouts, send and read bytes, reset,
 * probe, disconnect.
 */
package pax.bluetooth;

public interface BtLink {
    void connect(int timeout, String address) throws BtException;
    void send(byte[] data) throws BtException;
    byte[] read(int size) throws BtException;
    void reset();
    void setReadTimeout(int timeout);
    void setWriteTimeout(int timeout);
    void disconnect();
    void checkConnection();
}
