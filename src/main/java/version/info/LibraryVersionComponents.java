/*
 * Builds component declarations that each add one LibraryVersion to the set the container
 * collects.
 */
package version.info;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import android.content.Context;

public abstract class LibraryVersionComponents {
    public static Component createLibraryVersion(final String libraryName, String version) {
        return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }

    public static Component createContextVersion(final String name, final VersionProvider provider) {
        // The version is not fixed here: the factory asks the provider for it with the container's
        // Context when the component is created.
        return Component.intoSetBuilder(LibraryVersion.class).add(Dependency.required(Context.class)).factory(componentContainer -> LibraryVersion.create(name, provider.getVersion((Context) componentContainer.get(Context.class)))).build();
    }

    public interface VersionProvider {
        String getVersion(Object context);
    }
}
