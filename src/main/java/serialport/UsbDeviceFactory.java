/*
 * Picks the Channel to use. The USB connection is tried first, and the serial-port manager is
 * returned only when USB fails and the serial port opens. Each probe closes the connection it just
 * opened, so callers still need to call connect on the returned channel. The port-specific
 * variants differ only in the device name they try on USB.
 */
package serialport;

import android.content.Context;

import app.logging.Logger;

import app.pax.usb.PaxUsbConnection;

public abstract class UsbDeviceFactory {
    // The serial port is only reported as supported when no USB device answers.
    static boolean checkSerialSupport(final Context context) {
        if (checkDefaultPort(context)) {
            return false;
        }
        final SerialPortManager serialPortManager = SerialPortManager.getInstance(context);
        final int open = serialPortManager.connect();
        serialPortManager.close();
        return open >= 0;
    }

    /**
     * Same decision as checkSerialSupport, but USB is tried on the named port instead of the
     * default.
     */
    static boolean checkSerialSupportForPort(final Context context, String port) {
        if (checkPort(context, port)) {
            return false;
        }

        final SerialPortManager serialPortManager = SerialPortManager.getInstance(context);
        final int open = serialPortManager.connect();
        serialPortManager.close();
        return open >= 0;
    }

    public static Channel getPortManager(final Context context) {
        final boolean checkSerialSupport = checkSerialSupport(context);
        Logger.getInstance().debug("Support PortManager: " + checkSerialSupport);
        return checkSerialSupport ? SerialPortManager.getInstance(context) : PaxUsbConnection.getInstance(context);
    }

    public static Channel getPortManagerForPort(final Context context, String port) {
        final boolean checkSerialSupport = checkSerialSupportForPort(context, port);
        Logger.getInstance().debug("Support PortManager: " + checkSerialSupport);
        // The port name is set on the USB connection whichever channel is returned.
        PaxUsbConnection.getInstance(context).setDeviceName(port);
        return checkSerialSupport ? SerialPortManager.getInstance(context) : PaxUsbConnection.getInstance(context);
    }

    public static boolean checkDefaultPort(final Context context) {
        final PaxUsbConnection instance = PaxUsbConnection.getInstance(context);
        // An empty name asks for the default device; any non-negative result counts as found.
        final int connectDevice = instance.connectDevice("");
        instance.close();
        return connectDevice >= 0;
    }

    public static boolean checkPort(final Context context, String port) {
        final PaxUsbConnection instance = PaxUsbConnection.getInstance(context);
        final int connectDevice = instance.connectDevice(port);
        instance.close();
        return connectDevice >= 0;
    }
}
