/*
 * Publishes a user-agent style version string. The LibraryVersion components injected at creation
 * are formatted once. Any versions in ComponentRegistry are formatted and appended on every
 * getVersionString call.
 */
package version.info;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class ComponentVersions implements UserAgentPublisher {
    private final String versionString;

    private final ComponentRegistry registry;

    private static String formatVersions(Set set) {
        StringBuilder sb = new StringBuilder();
        Iterator it = set.iterator();
        // Joins entries as name/version with single spaces, in the set's iteration order, so
        // libraries a 1.0 and b 2.0 give "a/1.0 b/2.0"; an empty set gives "".
        while (it.hasNext()) {
            LibraryVersion version = (LibraryVersion) it.next();
            sb.append(version.getLibraryName());
            sb.append('/');
            sb.append(version.getVersion());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }


    ComponentVersions(Set set, ComponentRegistry registry) {
        this.versionString = formatVersions(set);
        this.registry = registry;
    }


    public static Component component() {
        return Component.builder(UserAgentPublisher.class).add(Dependency.setOf(LibraryVersion.class)).factory(componentContainer -> new ComponentVersions(componentContainer.setOf(LibraryVersion.class), ComponentRegistry.getInstance())).build();
    }

    @Override // version.info.UserAgentPublisher
    public String getVersionString() {
        // With nothing registered, the cached string is returned alone, so no trailing space is
        // added.
        if (this.registry.getRegisteredVersions().isEmpty()) {
            return this.versionString;
        }

        return this.versionString + " " + formatVersions(this.registry.getRegisteredVersions());
    }
}
