/*
 * Keeps one RFCOMM socket to the device at a fixed MAC address. connect opens it with a watchdog
 * thread that enforces the connect timeout. send writes and flushes. read polls until the
 * requested size arrives or the receive timeout passes. State becomes CONNECTED only after a
 * successful connect. It returns to DISCONNECTED on disconnect or on any send or read failure, and
 * send and read then refuse to run until connect succeeds again. Every method that touches the
 * socket is synchronized, so one caller at a time uses it.
 */
package usb.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Classic Bluetooth serial link (SPP over RFCOMM) to the device at one MAC address. Reads poll the
 * socket stream until the read timeout; a failed send or read marks the link DISCONNECTED.
 */
public class BtConnection extends CommBase {
    public enum ConnectionState { CONNECTED, DISCONNECTED }

    /**
     * The Serial Port Profile service UUID, which the remote device must offer for the RFCOMM
     * connect to succeed.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String TAG = "CommBt";

    private final String address;
    private BluetoothSocket socket;
    /**
     * Volatile so that getState, which is not synchronized, sees changes made inside the
     * synchronized methods.
     */
    private volatile ConnectionState state = ConnectionState.DISCONNECTED;

    BtConnection(String address) {
        this.address = address;
    }

    public ConnectionState getState() {
        return state;
    }

    public synchronized void connect() throws BtConnectException {
        // Calling connect on a live link does nothing, so callers may call it before each use.
        if (state == ConnectionState.CONNECTED) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Fails with code 1 before opening any socket when there is no adapter, Bluetooth is off,
        // or the address is not a valid upper-case colon-separated MAC.
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            UsbLog.error(TAG, "connect error - no adapter or bad address " + address);
            throw new BtConnectException(1);
        }
        // Closes a socket left over from an earlier send or read failure before a new one is
        // opened.
        disconnect();
        try {
            final BluetoothSocket s = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
            socket = s;
            // BluetoothSocket.connect has no timeout of its own: closing the socket ends a connect
            // that is still running when the connect timeout passes.
            Thread guard = new Thread(() -> {
                try {
                    Thread.sleep(connectTimeout);
                    // Closes only if connect has not finished, so a link that came up just before
                    // the deadline is kept.
                    if (!s.isConnected()) {
                        s.close();
                    }
                } catch (InterruptedException | IOException ignored) {
                }
            });
            // As a daemon, the watchdog cannot keep the process alive while it sleeps through a
            // long timeout.
            guard.setDaemon(true);
            guard.start();
            try {
                s.connect();
            } finally {
                // Wakes the watchdog as soon as connect returns or throws, so it exits without
                // closing a working socket.
                guard.interrupt();
            }
            state = ConnectionState.CONNECTED;
            UsbLog.info(TAG, "connected to " + address);
        } catch (IOException | SecurityException e) {
            UsbLog.error(TAG, "connect error " + e);
            disconnect();
            throw new BtConnectException(1);
        }
    }

    public synchronized void disconnect() throws BtConnectException {
        // State is cleared and socket set to null before the close, so the link reads as down even
        // if close throws.
        state = ConnectionState.DISCONNECTED;
        BluetoothSocket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                UsbLog.error(TAG, "close error " + e);
                throw new BtConnectException(1);
            }
        }
    }

    public synchronized void send(byte[] data) throws BtConnectException {
        if (state != ConnectionState.CONNECTED) {
            throw new BtConnectException(2);
        }
        try {
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
        } catch (IOException e) {
            UsbLog.error(TAG, "send error " + e);
            // The link is marked down but the socket stays open until the next connect calls
            // disconnect.
            state = ConnectionState.DISCONNECTED;
            throw new BtConnectException(2);
        }
    }

    /**
     * Returns up to size bytes: what arrived before the read timeout passed, possibly none.
     */
    public synchronized byte[] read(int size) throws BtConnectException {
        if (state != ConnectionState.CONNECTED) {
            throw new BtConnectException(3);
        }
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // The deadline is fixed on entry, so the whole call, not each wait, is bounded by the
        // receive timeout.
        long deadline = System.currentTimeMillis() + getRecvTimeout();
        try {
            InputStream in = socket.getInputStream();
            // At least one byte is allocated; for a size of 0 or less the loop never runs and an
            // empty array is returned.
            byte[] buf = new byte[Math.max(size, 1)];
            while (received.size() < size) {
                // Takes only bytes already buffered, so in.read does not block. For a size of 10
                // with 4 bytes waiting, 4 are taken now and polling continues for the other 6
                // until the deadline.
                int n = Math.min(in.available(), size - received.size());
                if (n > 0) {
                    received.write(buf, 0, in.read(buf, 0, n));
                } else if (System.currentTimeMillis() >= deadline) {
                    break;
                } else {
                    // An interrupt during this wait is treated like an I/O failure and drops the
                    // link.
                    Thread.sleep(5);
                }
            }
        } catch (IOException | InterruptedException e) {
            UsbLog.error(TAG, "recv error " + e);
            state = ConnectionState.DISCONNECTED;
            throw new BtConnectException(3);
        }
        return received.toByteArray();
    }

    /** Drops whatever input is waiting. */
    public synchronized void reset() {
        if (socket == null) {
            return;
        }
        try {
            InputStream in = socket.getInputStream();
            // Skips only bytes already buffered, so later data stays for the next read. A failure
            // here is logged and leaves the state unchanged.
            in.skip(in.available());
        } catch (IOException e) {
            UsbLog.error(TAG, "reset error " + e);
        }
    }
}
