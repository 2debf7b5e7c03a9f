package version.info;

/**
 * Publishes the "name/version" list of the libraries in use.
 */
public interface UserAgentPublisher {
    /**
     * The libraries in use, each written as name/version.
     */
    String getVersionString();
}
