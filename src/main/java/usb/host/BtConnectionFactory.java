package usb.host;

import android.content.Context;

/**
 * Entry of the comm library: Bluetooth links by MAC address and USB host channels.
 */
public class BtConnectionFactory {
    private static BtConnectionFactory instance;
    private final Context context;

    private BtConnectionFactory(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static synchronized BtConnectionFactory getInstance(Context context) {
        if (instance == null) {
            // The application context, so an Activity passed in isn't held by the singleton.
            instance = new BtConnectionFactory(context.getApplicationContext());
        }
        return instance;
    }

    /** A null or malformed address is accepted here; connect then fails. */
    public BtConnection createConnection(String address) {
        return new BtConnection(address);
    }

    public CommChannel createChannel() {
        return new UsbHostComm(context);
    }
}
