/*
 * Thin wrappers over the context's PackageManager, plus a check whether a package belongs to a
 * uid. Where BuildVersion reports app ops support, that check asks AppOpsManager and maps a
 * SecurityException to false; otherwise it scans the package names the PackageManager lists for
 * the uid.
 */
package melvevex;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import platform.BuildVersion;

public class PackageHelper {
    protected final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    public int checkPermission(String permission, String packageName) {
        return this.context.getPackageManager().checkPermission(permission, packageName);
    }

    public ApplicationInfo getAppInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getAppLabel(String packageName) throws PackageManager.NameNotFoundException {
        // Looks up the ApplicationInfo with no flags and asks for its label; an unknown package
        // throws NameNotFoundException to the caller.
        return this.context.getPackageManager().getApplicationLabel(this.context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public final boolean isPackageOfUid(int uid, String packageName) {
        if (BuildVersion.isAppOpsSupported()) {
            // AppOpsManager.checkPackage throws SecurityException when the package does not belong to the uid
            try {
                AppOpsManager appOpsManager = (AppOpsManager) this.context.getSystemService("appops");
                if (appOpsManager != null) {
                    appOpsManager.checkPackage(uid, packageName);
                    return true;
                }
                // This NullPointerException is not caught by the SecurityException handler, so it
                // reaches the caller.
                throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
            } catch (SecurityException e) {
                return false;
            }
        }
        boolean found = false;
        String[] packagesForUid = this.context.getPackageManager().getPackagesForUid(uid);
        // On the fallback path a null package name or a uid with no packages yields false rather
        // than an exception.
        if (packageName == null || packagesForUid == null) {
            return false;
        }
        // The loop does not stop at the first match; any equal entry makes the result true, e.g.
        // packages {"a","b"} with "b" gives true.
        for (int index = 0; index < packagesForUid.length; index++) {
            if (packageName.equals(packagesForUid[index])) {
                found = true;
            }
        }
        return found;
    }
}
