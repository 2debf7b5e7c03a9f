/*
 * Static USB lookup helpers, each creating a fresh CommChannel to list peer devices.
 * findFirstDevice returns the first USB peer, and findDeviceByName returns the USB peer with a
 * matching device name. Both return null when the peer list is null or nothing matches.
 * registerDetachListener runs a listener when a detached device has the same product and vendor
 * IDs as the first USB peer still listed.
 */
package app.pax.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;

import usb.host.CommChannel;

import usb.host.BtConnectionFactory;

public abstract class UsbDeviceFinder {
    public static UsbDevice findFirstDevice(Context context) {
        CommChannel session = BtConnectionFactory.getInstance(context).createChannel();

        ArrayList<CommChannel.PeerDevice> devices = session.getPeerDevices();
        if (devices == null) {
            return null;
        }
        for (CommChannel.PeerDevice device : devices) {
            // Non-USB peers in the list are skipped.
            if (device.isUsb()) {
                return device.getDevice();
            }
        }

        return null;
    }

    public static UsbDevice findDeviceByName(Context context, String devName) {
        CommChannel session = BtConnectionFactory.getInstance(context).createChannel();

        ArrayList<CommChannel.PeerDevice> devices = session.getPeerDevices();
        if (devices == null) {
            return null;
        }
        for (CommChannel.PeerDevice device : devices) {
            // The name must match exactly, including case.
            if (device.isUsb() && devName.equals(device.getDevice().getDeviceName())) {
                return device.getDevice();
            }
        }

        return null;
    }

    public static void registerDetachListener(Context context, final Runnable listener) {

        // Each call registers a new receiver, so registering twice runs the listener twice per
        // matching detach.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                    UsbDevice device = findFirstDevice(context);
                    UsbDevice detached = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // If either device is missing the listener does not run, including when no USB
                    // peer is listed at the time of the broadcast.
                    if (detached != null && device != null) {
                        // Matching is by product and vendor ID only, so a detach of any device
                        // with the same IDs triggers the listener.
                        if (detached.getProductId() == device.getProductId() &&
                                detached.getVendorId() == device.getVendorId()) {
                            listener.run();
                        }
                    }


                }
            }
        }, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));

    }
}
