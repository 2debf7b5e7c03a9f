package features;

/**
 * The report features, each on unless the system property "crash.reports.&lt;type&gt;" is "false".
 */
public final class ReportRegistry {

    public enum ReportType {
        CrashReport,
        ErrorReport,
        AnrReport,
        CrashShield,
        ThreadCheck
    }

    public interface Callback {
        void onResult(boolean enabled);
    }

    private ReportRegistry() {
    }

    /**
     * Tells the callback whether the feature is on.
     */
    public static void register(ReportType type, Callback callback) {
        // The callback runs once, at once, on the caller's thread.
        callback.onResult(isEnabled(type));
    }

    public static boolean isEnabled(ReportType type) {
        // The key uses the constant's name, as in "crash.reports.CrashShield". Only "true", in any
        // letter case, counts as on.
        return Boolean.parseBoolean(System.getProperty("crash.reports." + type, "true"));
    }
}
