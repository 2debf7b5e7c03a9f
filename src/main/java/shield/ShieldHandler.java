package shield;

/**
 * Switch of the crash shield (errorhandling.ErrorReporter): once installed, an object whose check
 * failed is disabled.
 */
public final class ShieldHandler {

    /**
     * volatile so an install on one thread is seen by checks on others; nothing here clears it.
     */
    private static volatile boolean installed;

    private ShieldHandler() {
    }

    public static void install() {
        installed = true;
    }

    public static boolean isInstalled() {
        return installed;
    }
}
