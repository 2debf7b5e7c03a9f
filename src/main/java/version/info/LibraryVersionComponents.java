package version.info;

import L1.Component;
import L1.q_2;

import android.content.Context;

public abstract class LibraryVersionComponents {
    /**
     * The version is fixed when the component is created.
     */
    public static Component createLibraryVersion(final String libraryName, String version) {
        return Component.l(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }

    public static Component createContextVersion(final String name, final VersionProvider provider) {
        // The version is computed lazily from the Context resolved out of the container, so a
        // Context must be available.
        return Component.m(LibraryVersion.class).b(q_2.j(Context.class)).e(componentContainer -> LibraryVersion.create(name, provider.getVersion((Context) componentContainer.a(Context.class)))).d();
    }

    public interface VersionProvider {
        String getVersion(Object context);
    }
}
