/*
 * Finds a class loader for peripheral classes and caches it. getClassLoader returns the cached
 * loader when one exists; otherwise loadClassLoader tries two optional provider singletons through
 * reflection and, if either returns an object, uses that object's class loader. Failing that, it
 * uses the application class loader when a named proxy class resolves, or else a DexClassLoader
 * over a dex file written into app storage. A failure is logged and yields null, which is not
 * cached, so the next call tries again.
 */
package device;

import android.content.Context;

import app.payload.HexFileWriter;
import dalvik.system.DexClassLoader;
import app.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public abstract class PluginLoaders {

    /**
     * Written only by getClassLoader under the class lock; it stays null until a lookup succeeds.
     */
    private static ClassLoader cachedLoader;

    /**
     * Tries the sources in order: provider objects first, then the application loader, then the
     * dex file. An exception from loadFromDex is logged and null is returned.
     */
    private static synchronized ClassLoader loadClassLoader(Context context) {
        Context applicationContext = context.getApplicationContext();
        Object dal = findDalProvider(applicationContext);
        if (dal != null) {
            return dal.getClass().getClassLoader();
        }
        try {
            ClassLoader classLoader = applicationContext.getClassLoader();
            Logger.getInstance().info("Start init peripheries");
            try {
                //load by dal
                classLoader.loadClass("com.pax.dal.impl.DALProxy");
            } catch (ClassNotFoundException e) {
                classLoader = loadFromDex(applicationContext);
            }
            return classLoader;
        } catch (Exception e) {
            Logger.getInstance().errorThrowable(e);
        }
        return null;
    }

    /**
     * Calls the static getInstance and then getDal(Context) through reflection. Any failure,
     * including a missing class, returns null so the caller moves on to the next source.
     */
    private static Object loadNeptuneDiamond(Context context, ClassLoader classLoader) {
        try {
            Class<?> neptuneDiamondUser = classLoader.loadClass("com.pax.neptune.diamond.api.NeptuneDiamondUser");
            Object neptuneDiamondUserInstance = neptuneDiamondUser.getMethod("getInstance").invoke(null);
            Method getDal = neptuneDiamondUser.getMethod("getDal", Context.class);
            Logger.getInstance().info("Load NeptuneDiamond success");
            return getDal.invoke(neptuneDiamondUserInstance, context);
        } catch (Exception e) {
            //Load failed for NeptuneDiamond is null.
            return null;
        }
    }

    /**
     * The second provider is tried only when the first yields null.
     */
    private static Object findDalProvider(Context context) {
        ClassLoader systemClassLoader = context.getClassLoader();
        Object dal = loadNeptuneDiamond(context, systemClassLoader);
        if (dal != null) {
            return dal;
        }
        return loadNeptuneLite(context, systemClassLoader);
    }

    /**
     * Same reflective pattern as loadNeptuneDiamond, using a different entry class; any failure
     * returns null.
     */
    private static Object loadNeptuneLite(Context context, ClassLoader classLoader) {
        try {
            Class<?> neptuneLiteUser = classLoader.loadClass("com.pax.neptunelite.api.NeptuneLiteUser");
            Object neptuneLiteUserInstance = neptuneLiteUser.getMethod("getInstance").invoke(null);
            Method getDal = neptuneLiteUser.getMethod("getDal", Context.class);
            Logger.getInstance().info("Load NeptuneLite success");
            return getDal.invoke(neptuneLiteUserInstance, context);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the dex file whenever dexFilesExist reports any of its three files missing. It then
     * loads the dex with the app-private "dex" directory for optimized output and the app's native
     * library directory.
     */
    private static ClassLoader loadFromDex(Context context) throws IOException {
        if (!dexFilesExist(context)) {
            Logger.getInstance().info("Unzipping Peripheries Resource Files");
            HexFileWriter.writeHexFile(getPeripheryDir(context), "POSLinkCore.dex");
        }
        Logger.getInstance().info("Loading Peripheries DEX Files");
        File optimizedDir = context.getDir("dex", 0);
        String peripheryDir = getPeripheryDir(context);
        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
        ClassLoader classLoader = new DexClassLoader(
                //load POSLinkCore
                peripheryDir + "POSLinkCore.dex",
                optimizedDir.getAbsolutePath(),
                nativeLibraryDir,
                context.getClassLoader());
        // Removing the dex file means dexFilesExist reports false on the next call, so the file is
        // written again at that point.
        File file = new File(peripheryDir + "POSLinkCore.dex");
        if (file.exists()) {
            file.delete();
        }
        return classLoader;
    }

    /**
     * True only when all three files are present; a single missing file makes loadFromDex call
     * writeHexFile.
     */
    private static boolean dexFilesExist(Context context) {
        String absoluteDir = getPeripheryDir(context);
        File dex = new File(absoluteDir + "POSLinkCore.dex");
        File dcl = new File(absoluteDir + "libDCL.so");
        File iglBarDecoder = new File(absoluteDir + "libIGLBarDecoder.so");
        return dex.exists() && dcl.exists() && iglBarDecoder.exists();
    }

    /**
     * The result ends with a separator, so callers append file names to it directly.
     */
    private static String getPeripheryDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "Pax" + File.separator;
    }

    /**
     * With nothing cached, a null context returns null; once a loader is cached, it is returned
     * even for a null context.
     */
    public static synchronized ClassLoader getClassLoader(Context context) {
        if (cachedLoader != null) {
            return cachedLoader;
        }
        if (context == null)
            return null;
        return cachedLoader = loadClassLoader(context);
    }
}
