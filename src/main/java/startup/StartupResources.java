package startup;

import com.melleto.kiosk.R;

/**
 * The resources of the start-up library.
 */
public final class StartupResources {
    /** The meta-data value that marks an entry as an Initializer class. */
    public static final int INITIALIZER_MARKER = R.string.androidx_startup;

    /**
     * Holds constants only, so it is never instantiated.
     */
    private StartupResources() {
    }
}
