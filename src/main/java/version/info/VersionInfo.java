/*
 * Returns the Kotlin runtime version string, or null when Kotlin classes can't be loaded.
 */
package version.info;

public abstract class VersionInfo {
    public static String getVersion() {
        String version;
        try {
            version = kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError unused) {
            version = null;
        }

        return version;
    }
}
