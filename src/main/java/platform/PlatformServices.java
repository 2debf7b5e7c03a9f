package platform;

import android.content.Context;

/**
 * Holds the application context for the link's platform services; SdkInitializer sets it.
 */
public abstract class PlatformServices {
    private static Context appContext;

    public static void init(Context context) {
        // The application context is kept rather than the one passed, so no activity outlives its
        // screen here.
        appContext = context.getApplicationContext();
    }
}
