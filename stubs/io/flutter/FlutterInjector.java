// Stand-in for the Flutter embedding: the process-wide holder of the engine's shared parts.
package io.flutter;

public final class FlutterInjector {
    private static final FlutterInjector INSTANCE = new FlutterInjector();

    private FlutterInjector() {
    }

    public static FlutterInjector instance() {
        return INSTANCE;
    }

    /** This host loads no deferred components, so it has no manager for them. */
    public Object deferredComponentManager() {
        return null;
    }
}
