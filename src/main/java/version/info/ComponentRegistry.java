/*
 * Keeps one process-wide registry of library versions, created lazily on the first getInstance
 * call.
 */
package version.info;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ComponentRegistry {
    private static volatile ComponentRegistry instance = null;

    private final Set versions = new HashSet();

    ComponentRegistry() {
    }

    public static ComponentRegistry getInstance() {
        // The volatile field is read once into a local; the second check inside the lock stops two
        // racing threads from each creating an instance.
        ComponentRegistry registry = instance;
        if (registry == null) {
            synchronized (ComponentRegistry.class) {
                registry = instance;
                if (registry == null) {
                    registry = new ComponentRegistry();
                    instance = registry;
                }
            }
        }
        return registry;
    }

    Set getRegisteredVersions() {
        synchronized (this.versions) {
            return Collections.unmodifiableSet(this.versions);
        }
    }
}
