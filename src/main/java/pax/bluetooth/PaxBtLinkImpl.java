/*
 * Implements BtLink over a single process-wide BtConnection that BtConnectionFactory creates per
 * address. connect opens or reuses the connection and records the address. disconnect clears that
 * record, and checkConnection marks the link down when the connection is not CONNECTED or a probe
 * read fails. connect reads those fields to decide whether to reuse. send, read, both timeout
 * setters and reset use the current connection, so connect must create it first.
 */
package pax.bluetooth;

import usb.host.BtConnection;

import usb.host.BtConnectException;

import app.pos.transport.PosLogger;

import android.content.Context;

import app.logging.Logger;

import usb.host.BtConnectionFactory;

public class PaxBtLinkImpl implements BtLink {

    private BtConnection connection = null;
    private boolean connected;
    private String connectedAddress = "";
    private Context context;

    private PaxBtLinkImpl(Context context) {
        this.context = context;
    }

    private volatile static PaxBtLinkImpl instance;

    /**
     * Synchronized lazy singleton: the first caller's context is kept, and later calls return that
     * instance whatever context they pass.
     */
    public synchronized static PaxBtLinkImpl getInstance(Context context) {
        if (instance == null) {
            instance = new PaxBtLinkImpl(context);
        }
        return instance;
    }

    @Override
    public void send(byte[] data) throws BtException {
        try {
            connection.send(data);
        } catch (Exception e) {
            // A failed send drops the connection so the next connect builds a new one; a failed
            // read does not.
            disconnect();
            e.printStackTrace();
            PosLogger.logException(e);
            throw new BtException("send error");
        }
    }

    @Override
    public void setReadTimeout(int timeout){
        connection.setReadTimeout(timeout);
    }

    @Override
    public void setWriteTimeout(int timeout){
        connection.setWriteTimeout(timeout);
    }

    @Override
    public byte[] read(int size) throws BtException {
        try {
            return connection.read(size);
        } catch (Exception e) {
            e.printStackTrace();
            PosLogger.logException(e);
            throw new BtException("recv error");
        }
    }

    @Override
    public void disconnect() {
        Logger.getInstance().debug("PAX BT close start");
        try {
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PosLogger.logException(e);
        } finally {
            // The finally block clears the state even when disconnect throws, so connect never
            // reuses a half-closed link.
            connected = false;
            connectedAddress = "";
            Logger.getInstance().debug("PAX BT close finish");
        }
    }

    @Override
    public void checkConnection() {
        try {
            // probe the open link with a short one-byte read
            if (connection != null && connection.getState().equals(BtConnection.ConnectionState.CONNECTED)) {
                // The 10 ms timeout stays set after the probe, so callers set their own read
                // timeout before reading, as both channel classes do.
                connection.setReadTimeout(10);
                connection.read(1);
            } else {
                connected = false;
            }
        } catch (BtConnectException e) {
            connected = false;
            PosLogger.logException(e);
        }
    }

    @Override
    public void connect(final int timeout, String address) throws BtException {
        // Reuses the open connection only when it targets the same address; otherwise the old one
        // is disconnected and a new one replaces it.
        if (connected && connectedAddress.equals(address)) {
            connection.reset();
            return;
        }

        disconnect();
        connection = BtConnectionFactory.getInstance(this.context).createConnection(address);
        connection.setConnectTimeout(timeout);

        try {
            connection.connect();
            // State is recorded only after connect succeeds; on failure both fields are cleared
            // and BtException is thrown.
            connectedAddress = address;
            connected = true;
        } catch (BtConnectException e) {
            e.printStackTrace();
            connected = false;
            connectedAddress = "";
            throw new BtException("connect error");
        }

    }

    @Override
    public void reset() {
        try {
            connection.reset();
        } catch (Exception e) {
            PosLogger.logException(e);
        }
    }
}
