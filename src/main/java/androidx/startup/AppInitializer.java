/*
 * Finds initializer classes named in the meta-data of this package's InitializationProvider entry
 * and runs them, initializing each class's dependencies depth-first before the class itself. Each
 * result is cached in initializedValues, so later requests for the same class return the cached
 * value instead of creating it again. getInstance builds one shared instance with double-checked
 * locking. discoverComponents reads the provider's meta-data and passes it to
 * discoverComponentsFromMetadata, which fills discoveredClasses and then initializes them.
 * getComponent goes through getOrCreateComponent under LOCK, and a set of in-progress classes is
 * passed down the recursion to detect cycles.
 */
package androidx.startup;

import startup.Initializer;
import startup.StartupException;
import startup.StartupResources;

import androidx.tracing.Trace;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppInitializer {
    /**
     * Guards singleton creation and getOrCreateComponent; the discovery path runs without it.
     */
    private static final Object LOCK;
    private static volatile AppInitializer instance;
    /**
     * The application context, not the caller's, is stored and handed to every create call.
     */
    final Context context;
    /**
     * Holds only classes listed in meta-data; classes reached only as dependencies or through
     * getComponent are never added, so isDiscovered reports false for them.
     */
    final Set discoveredClasses;
    /**
     * Maps an initializer class to its create result; having the key, even with a null value,
     * means the class is done.
     */
    final Map initializedValues;

    static {
        LOCK = new Object();
    }

    AppInitializer(final Context context) {
        this.context = context.getApplicationContext();
        this.discoveredClasses = new HashSet();
        this.initializedValues = new HashMap();
    }

    /**
     * The set holds classes still being initialized on the current call chain. Example: A depends
     * on B and B on A. A is added, B is added, and B asks for A, which is in the set, so
     * IllegalStateException is thrown. B's catch wraps it, then A's catch wraps it again, and the
     * caller gets a StartupException with the cycle error at the end of its cause chain.
     */
    private Object initializeComponent(final Class clazz, final Set set) {
        final boolean traceEnabled = Trace.isEnabled();
        try {
            if (traceEnabled) {
                Trace.beginSection(clazz.getSimpleName());
            }
            if (set.contains(clazz)) {
                throw new IllegalStateException(String.format("Cannot initialize %s. Cycle detected.", clazz.getName()));
            }
            if (!this.initializedValues.containsKey(clazz)) {
                set.add(clazz);
                try {
                    // Needs a no-argument constructor; failures here, in dependencies() or in
                    // create are all wrapped as StartupException.
                    final Initializer initializer = (Initializer)clazz.getDeclaredConstructor().newInstance();
                    final List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        // Dependencies finish first so their results are cached before create
                        // runs; create itself receives only the context.
                        for (final Class dependency : (List<Class>)dependencies) {
                            if (!this.initializedValues.containsKey(dependency)) {
                                this.initializeComponent(dependency, set);
                            }
                        }
                    }
                    final Object result = initializer.create(this.context);
                    // Removed only on success, so the set is empty again once a top-level call
                    // returns normally.
                    set.remove(clazz);
                    this.initializedValues.put(clazz, result);
                    return result;
                }
                catch (Throwable t) {
                    throw new StartupException(t);
                }
            }
            return this.initializedValues.get(clazz);
        }
        finally {
            Trace.endSection();
        }
    }

    /**
     * Later calls reuse the first instance and ignore the context they pass.
     */
    public static AppInitializer getInstance(final Context context) {
        if (AppInitializer.instance == null) {
            synchronized (AppInitializer.LOCK) {
                if (AppInitializer.instance == null) {
                    AppInitializer.instance = new AppInitializer(context);
                }
            }
        }
        return AppInitializer.instance;
    }

    void discoverComponents() {
        try {
            Trace.beginSection("Startup");
            final ComponentName componentName = new ComponentName(this.context.getPackageName(), InitializationProvider.class.getName());
            // GET_META_DATA is needed for metaData to be filled.
            this.discoverComponentsFromMetadata(this.context.getPackageManager().getProviderInfo(componentName, PackageManager.GET_META_DATA).metaData);
        }
        catch (PackageManager.NameNotFoundException ex) {
            throw new StartupException(ex);
        }
        finally {
            Trace.endSection();
        }
    }

    // Meta-data entries whose value equals the startup marker string name initializer classes.
    void discoverComponentsFromMetadata(final Bundle metadata) {
        // Keys are class names; a key counts only when its string value equals this marker
        // resource.
        final String startupMarker = this.context.getString(StartupResources.INITIALIZER_MARKER);
        if (metadata == null) {
            return;
        }
        try {
            // One in-progress set serves all top-level calls, which is sound because each success
            // empties it again.
            final HashSet<Class> set = new HashSet<Class>();
            for (final String key : metadata.keySet()) {
                if (startupMarker.equals(metadata.getString(key, null))) {
                    // An unknown class name aborts the whole discovery with StartupException; a
                    // class that isn't an Initializer is skipped silently.
                    final Class<?> forName = Class.forName(key);
                    if (Initializer.class.isAssignableFrom(forName)) {
                        this.discoveredClasses.add(forName);
                    }
                }
            }
            // Classes already built as another's dependency come back from the cache instead of
            // being created again.
            for (final Class clazz : (Set<Class>)this.discoveredClasses) {
                this.initializeComponent(clazz, set);
            }
        }
        catch (ClassNotFoundException ex) {
            throw new StartupException(ex);
        }
    }

    Object getOrCreateComponent(final Class clazz) {
        synchronized (AppInitializer.LOCK) {
            Object o;
            // A cached null leads into initializeComponent, which returns that null via
            // containsKey without creating it again.
            if ((o = this.initializedValues.get(clazz)) == null) {
                o = this.initializeComponent(clazz, new HashSet());
            }
            return o;
        }
    }

    public Object getComponent(final Class clazz) {
        return this.getOrCreateComponent(clazz);
    }

    public boolean isDiscovered(final Class clazz) {
        return this.discoveredClasses.contains(clazz);
    }
}
