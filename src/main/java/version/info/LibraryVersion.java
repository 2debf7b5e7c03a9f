package version.info;

/**
 * A library's name and version, as the user-agent string lists it.
 */
abstract class LibraryVersion {
    /**
     * The only factory here, so callers never name LibraryVersionImpl.
     */
    static LibraryVersion create(String libraryName, String version) {
        return new LibraryVersionImpl(libraryName, version);
    }

    public abstract String getLibraryName();

    public abstract String getVersion();
}
