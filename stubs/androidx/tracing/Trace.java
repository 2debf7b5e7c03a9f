// Stand-in for androidx.tracing's Trace: hands each call on to the platform's android.os.Trace.
package androidx.tracing;

import android.os.Build;

public final class Trace {
    private Trace() {
    }

    /** The platform tells whether tracing is on from API 29; before that it counts as off. */
    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= 29 && android.os.Trace.isEnabled();
    }

    public static void beginSection(String name) {
        // Names over 127 characters throw here; androidx.tracing truncates them.
        android.os.Trace.beginSection(name);
    }

    public static void endSection() {
        android.os.Trace.endSection();
    }
}
