/*
 * Reports whether Gson and OkHttp can be loaded. The first answer for each is cached in a static
 * Boolean, where null means not yet checked.
 */
package app.payload;

import app.logging.Logger;

public abstract class LibraryAvailability {

    private static Boolean gsonAvailable;

    private static Boolean okHttpAvailable;
    
    public static boolean isGsonAvailable() {
        if(gsonAvailable == null){
            gsonAvailable = isClassAvailable("com.google.gson.Gson");
        }
        return gsonAvailable;
    }

    /**
     * Uses the current thread's context class loader. A missing class is logged at info level and
     * reported as false; other loading errors are not caught here.
     */
    private static boolean isClassAvailable(final String klass) {
        final ClassLoader cl = Thread.currentThread().getContextClassLoader();
        Class<?> clz = null;
        try {
            clz = cl.loadClass(klass);
        } catch (final ClassNotFoundException e) {
            Logger.getInstance().info("Load lib error : " + klass);
        }
        return clz != null;
    }

    public static boolean isOkHttpAvailable() {
        if(okHttpAvailable == null) {
            // Both classes must load for OkHttp to count as available. If the first check fails,
            // the second is not attempted.
            okHttpAvailable = isClassAvailable("okhttp3.OkHttp") && isClassAvailable("okio.ByteString");
        }
        return okHttpAvailable;
    }

}
