package config;

/**
 * Master switch of crash reporting: on unless the system property "crash.reports" is "false".
 */
public final class FeatureGate {

    private FeatureGate() {
    }

    public static boolean isEnabled() {
        // Only "true", in any letter case, counts as on. Any other value that is set turns
        // reporting off, not just "false".
        return Boolean.parseBoolean(System.getProperty("crash.reports", "true"));
    }
}
