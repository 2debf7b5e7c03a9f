/*
 * Checks under Robolectric that PackageHelper.isPackageOfUid accepts the app's own package for the
 * app's uid and rejects another package name for that uid.
 */
package melvevex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageHelperTest {
    @Test
    public void packageBelongsOnlyToItsOwnUid() {
        Context context = RuntimeEnvironment.getApplication();
        PackageHelper helper = new PackageHelper(context);
        // The uid comes from the app's own ApplicationInfo, so the first check must hold.
        int uid = context.getApplicationInfo().uid;
        assertTrue(helper.isPackageOfUid(uid, context.getPackageName()));
        assertFalse(helper.isPackageOfUid(uid, "com.example.other"));
    }
}
