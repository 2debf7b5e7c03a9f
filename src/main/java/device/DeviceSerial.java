/*
 * Returns the platform build serial, or logs and returns an empty string if reading it throws.
 */
package device;

import android.content.Context;
import android.os.Build;

import app.mask.FileLogger;

/**
 * Get DeviceSerial
 */
public abstract class DeviceSerial {
    public static String getSerial(Context context) {
        try {
            return Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.errorThrowable(e);
            return "";
        }
    }
}
