/*
 * Serial-port Channel over a PortController. connect opens the port at 115200 baud, 8 data bits,
 * no parity and 1 stop bit, then marks it opened. readBytes polls in chunks until the length is
 * filled, the timeout passes or the port stops answering. close clears the flag and closes the
 * port. The opened flag is shared state: close and a failed probe both clear it, which ends any
 * read loop. The lock serializes open, close and each receive, while writeBytes and reset call the
 * port without it. getInstance lazily creates one shared instance from the application context.
 */
package serialport;

import android.content.Context;
import android.os.SystemClock;

import app.payload.PortController;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.logging.Logger;

public class SerialPortManager extends SerialPortBase {
    private static SerialPortManager instance;
    private Lock lock;
    private final PortController port;
    /**
     * Set only by a successful connect; readBytes returns -1 whenever it is false after the loop.
     */
    private boolean opened;

    private SerialPortManager(final Context context) {
        this.lock = new ReentrantLock();
        this.port = new PortController(context, (byte)19);
    }

    // Reads the public "exceptionCode" field of the cause reflectively and logs it.
    private void logErrorCode(final Throwable cause) throws IllegalAccessException, NoSuchFieldException {
        // getField finds only public fields, so any other cause throws here; probeConnection
        // swallows that.
        final int errorCode = cause.getClass().getField("exceptionCode").getInt(cause);
        Logger.getInstance().error("PortManager Error=" + errorCode);
    }

    // Sends an empty packet to find out whether the port is still usable.
    private boolean probeConnection() {
        try {
            this.port.sendRaw(new byte[0]);
            return true;
        }
        catch (Exception ex) {
            try {
                // A null cause makes logErrorCode throw, which is ignored just below.
                Throwable cause = ex.getCause();
                this.logErrorCode(cause);
            }
            catch (Exception ex2) {}
            ex.printStackTrace();
            Logger.getInstance().error("Port close when recv data.");
            // Clearing the flag stops other readers' loops as well as this one.
            this.opened = false;
            return false;
        }
    }

    /**
     * Example: timeout 500 and start 1000, so now 1500 gives false and 1501 gives true.
     */
    private static boolean isTimedOut(final int timeout, final long startTime) {
        return System.currentTimeMillis() - startTime > timeout;
    }

    public static SerialPortManager getInstance(final Context context) {
        if (SerialPortManager.instance == null) {
            SerialPortManager.instance = new SerialPortManager(context.getApplicationContext());
        }
        return SerialPortManager.instance;
    }

    @Override
    public int connect() {
        this.lock.lock();
        try {
            final int open = this.port.open("115200,8,N,1");
            Logger.getInstance().debug("Open ret=" + open);
            // On failure the opened flag is left as it was.
            if (open < 0) {
                return -1;
            }
            this.opened = true;
            return 0;
        }
        finally {
            this.lock.unlock();
        }
    }

    @Override
    public void close() {
        // Without a successful connect this returns without touching the port.
        if (!this.opened) {
            return;
        }
        this.lock.lock();
        try {
            this.opened = false;
            this.port.close();
        }
        finally {
            this.lock.unlock();
        }
    }

    @Override
    protected int readBytes(final byte[] array, final int length, final int timeout) {
        // Returns the number of bytes read, which can be less than length if time ran out. Returns
        // -1 if the port is closed or a probe fails, and -2 if it is still open but nothing was
        // read, as with length 0 or an early timeout.
        final long currentTimeMillis = System.currentTimeMillis();
        int i = 0;
        while (this.opened) {
            if (isTimedOut(timeout, currentTimeMillis)) {
                break;
            }
            if (i >= length) {
                break;
            }
            final byte[] receive;
            this.lock.lock();
            try {
                // Asks for at most 100 bytes per call; length 250 with full replies takes 100,
                // 100, then 50.
                receive = this.port.receive(Math.min(100, length - i), 0);
            }
            finally {
                this.lock.unlock();
            }
            if (receive.length > 0) {
                System.arraycopy(receive, 0, array, i, receive.length);
                i += receive.length;
            }
            else {
                // An Integer.MAX_VALUE timeout makes isTimedOut practically never true, so empty
                // polls back off 15 ms instead of 1 ms.
                if (timeout == Integer.MAX_VALUE) {
                    SystemClock.sleep(15L);
                }
                else {
                    SystemClock.sleep(1L);
                }
                // Every empty poll probes the port; a failed probe returns -1 even if some bytes
                // were already copied.
                if (this.probeConnection()) {
                    continue;
                }
                return -1;
            }
        }
        if (!this.opened) {
            return -1;
        }
        if (i > 0) {
            return i;
        }
        return -2;
    }

    @Override
    protected int writeBytes(final byte[] data, final int timeout) {
        // The timeout is ignored and 0 is returned whenever send returns normally.
        this.port.send(data);
        return 0;
    }

    @Override
    public void reset() {
        this.port.reset();
    }
}
