/*
 * Process-wide singleton USB transport over a CommChannel session. connect and connectDevice close
 * any previous session, pick a USB device by name or take the first one found, and set the
 * connected flag. readBytes polls recvNonBlocking into an internal chunk buffer and copies bytes
 * out until it has the requested size or the timeout passes. writeBytes probes the link and
 * reconnects before sending. A ReentrantLock guards session setup, teardown and buffer refills,
 * and the connected flag ends read loops once a probe or close sees the link drop.
 */
package app.pax.usb;

import serialport.SerialPortBase;

import usb.host.BtConnectException;

import usb.host.BtConnection;
import usb.host.CommChannel;

import usb.host.BtConnectionFactory;
import usb.host.UsbLog;

import app.pos.transport.PosLogger;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.logging.Logger;

public class PaxUsbConnection extends SerialPortBase {
    /**
     * Created lazily by the synchronized getInstance and volatile so other threads see the
     * published instance.
     */
    private static volatile PaxUsbConnection instance;
    private CommChannel session;
    private Context context;
    private String deviceName;
    /**
     * Must be reentrant because connect and connectDevice hold it while calling close, which locks
     * it again.
     */
    private Lock lock = new ReentrantLock();

    private boolean connected;

    /**
     * Last chunk returned by recvNonBlocking; bufferPos is the next unread byte in it, and unread
     * bytes carry over to the next readBytes call.
     */
    private byte[] buffer;
    private int bufferPos;

    private PaxUsbConnection(Context context) {
        this.context = context;
    }

    public static synchronized PaxUsbConnection getInstance(Context context) {
        if (instance == null) {
            // Stores the application context, so the context passed to any later call is ignored
            // once the instance exists.
            instance = new PaxUsbConnection(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public int connect() {
        try {
            lock.lock();
            // Each connect closes the previous session, then builds a fresh channel to replace it.
            close();
            CommChannel session = BtConnectionFactory.getInstance(context).createChannel();
            // Silences USB library logging; connectDevice skips this step.
            UsbLog.setLevel(UsbLog.Level.DEBUG_LEVEL_NONE);
            this.session = session;

            UsbDevice device;
            // An empty or null deviceName falls back to the first USB peer found.
            if (!TextUtils.isEmpty(deviceName)) {
                device = UsbDeviceFinder.findDeviceByName(context, deviceName);
            } else {
                device = UsbDeviceFinder.findFirstDevice(context);
            }

            if (device == null) {
                // The finally block still releases the lock on this early return, and connected
                // stays false.
                return -1;
            }
            session.setDevice(device, null, 0);
            session.connect();
            // Set only after connect succeeds, so read loops run only on a connected session.
            connected = true;
        } catch (BtConnectException e) {
            e.printStackTrace();
            connected = false;
            return -1;
        } finally {
            lock.unlock();
        }

        return 0;
    }


    @Override
    public void close() {
        // With no session yet, close does nothing and leaves connected as it is.
        if (session == null) {
            return;
        }
        Logger.getInstance().debug("PAX USB close");
        try {
            lock.lock();
            Logger.getInstance().debug("PAX USB cancel Recv");
            session.cancelRecv();
            session.disconnect();
            Logger.getInstance().debug("PAX USB disconnect succ");
        } catch (BtConnectException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
            // Cleared even when disconnect throws, so a readBytes loop on another thread stops at
            // its next check.
            connected = false;
            Logger.getInstance().debug("PAX USB close finished");
        }

    }

    @Override
    protected int readBytes(byte[] buf, int size, int timeoutMs) {
        try {
            long start = System.currentTimeMillis();

            int nread = 0;
            // The loop stops on disconnect, once size bytes are copied, or when timeoutMs has
            // elapsed since entry.
            while (connected && nread < size && System.currentTimeMillis() - start < timeoutMs) {
                try {
                    lock.lock();
                    // A new chunk is fetched only after the current one is fully consumed, so
                    // leftover bytes are returned before new data.
                    if (buffer == null || bufferPos >= buffer.length) {
                        buffer = session.recvNonBlocking();
                        bufferPos = 0;
                        // Each refill is followed by a zero-length probe; if the probe fails, the
                        // call returns -1 even when the chunk held data.
                        if (!checkConnection()) {
                            return -1;
                        }
                    }
                } finally {
                    lock.unlock();
                }

                // A null or empty chunk is dropped, and the loop sleeps 15 ms when the timeout is
                // Integer.MAX_VALUE and 1 ms otherwise, so it does not spin.
                if (buffer == null || buffer.length == 0) {
                    buffer = null;
                    if (timeoutMs == Integer.MAX_VALUE) {
                        SystemClock.sleep(15);
                    } else {
                        SystemClock.sleep(1);
                    }
                    continue;
                }

                // Example: a 10-byte chunk at bufferPos 4, a 64-byte buf, nread 0 and size 3 gives
                // r = min(6, 64) = 6, then min(6, 3) = 3. Three bytes are copied, bufferPos
                // becomes 7, and 3 bytes stay for later.
                int r = Math.min(buffer.length - bufferPos, buf.length - nread);
                r = Math.min(r, size - nread);

                System.arraycopy(buffer, bufferPos, buf, nread, r);
                bufferPos += r;
                nread += r;
            }

            // A dropped link wins over partial data: any bytes copied this call are discarded and
            // -1 is returned.
            if (!connected) {
                return -1;
            }
            // Otherwise a short count is returned when time ran out after some bytes arrived, and
            // -2 when none arrived.
            if (nread > 0) {
                return nread;
            }

            // 未读到任何数据时返回超时
            return -2;
        } catch (BtConnectException e) {
            Logger.getInstance().debug("PaxUsbConnection real Read error");
            return -1;
        }
    }

    @Override
    protected int writeBytes(byte[] buf, int timeoutMs) {
        try {
            // Every write first probes the link. On loss it reconnects, which replaces the
            // session, and then resets to drop bytes buffered from the old one.
            if (!checkConnection()) {
                Logger.getInstance().info("Usb lose connect， Try to reconnect.");
                int ret = connect();
                if (ret != 0) {
                    Logger.getInstance().info("USB CONNECT ERROR.");
                    return -1;
                } else {
                    reset();
                    Logger.getInstance().info("Reconnect success");
                }
            }
            session.setTimeout(timeoutMs);
            session.send(buf);
            // Once send returns without an exception, the whole array is reported as written.
            return buf.length;
        } catch (BtConnectException e) {
            PosLogger.logException(e);
            return -1;
        }
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Same as connect, except it leaves the log level unchanged.
     */
    public int connectDevice(String deviceName) {
        try {
            lock.lock();
            close();
            CommChannel session = BtConnectionFactory.getInstance(context).createChannel();
            this.session = session;

            UsbDevice device;
            // The argument chooses the device; the stored deviceName field is neither read nor
            // changed.
            if (!TextUtils.isEmpty(deviceName)) {
                device = UsbDeviceFinder.findDeviceByName(context, deviceName);
            } else {
                device = UsbDeviceFinder.findFirstDevice(context);
            }

            if (device == null) {
                return -1;
            }

            session.setDevice(device, null, 0);
            session.connect();
            connected = true;
        } catch (BtConnectException e) {
            return -1;
        } finally {
            lock.unlock();
        }

        return 0;
    }

    /**
     * Probes by sending an empty array. A DISCONNECTED state or an exception clears connected and
     * returns false; any other state counts as connected.
     */
    private boolean checkConnection() {
        try {
            session.send(new byte[0]);
            if (session.getState().equals(BtConnection.ConnectionState.DISCONNECTED)) {
                connected = false;
                return false;
            }
        } catch (BtConnectException e) {
            e.printStackTrace();
            connected = false;
            return false;
        }
        return true;
    }

    @Override
    public void reset() {
        // Dereferences session, so connect or connectDevice must have created one first; clearing
        // buffer discards unread bytes from earlier reads.
        session.reset();
        buffer = null;
        bufferPos = 0;
    }
}
