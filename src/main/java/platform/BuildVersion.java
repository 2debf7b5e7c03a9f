package platform;

import android.os.Build;

/**
 * Checks of the platform's API level.
 */
public final class BuildVersion {
    private BuildVersion() {
    }

    /** AppOpsManager.checkPackage is there from KitKat (API 19) on. */
    public static boolean isAppOpsSupported() {
        // Later levels count as supported too.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
