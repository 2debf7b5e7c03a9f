package crash;

import config.FeatureGate;

import features.ReportRegistry;

import anr.AnrReporter;

import crashlog.Crashes;

import shield.ShieldHandler;

import errors.ErrorReporter;

import threads.ThreadChecker;

/**
 * Registers the crash, error and ANR handlers for the report features that are enabled.
 */
public final class CrashReporter {

    /**
     * All members are static. This is the only instance, since the constructor is private.
     */
    public static final CrashReporter instance = new CrashReporter();

    private CrashReporter() { }

    public static final void register() {
        // With the gate off nothing is registered, so none of the handlers below ever runs.
        if (!FeatureGate.isEnabled()) {
            return;
        }

        ReportRegistry.register(
                ReportRegistry.ReportType.CrashReport,
                CrashReporter::handleCrash);

        ReportRegistry.register(
                ReportRegistry.ReportType.ErrorReport,
                CrashReporter::handleError);

        ReportRegistry.register(
                ReportRegistry.ReportType.AnrReport,
                CrashReporter::handleAnr);
    }

    private static final void handleCrash(boolean enabled) {
        // Crash handling runs only when the crash report feature is on.
        if (!enabled) {
            return;
        }

        // The crash log is installed before the shield and thread checks run.
        Crashes.handler.install();

        if (ReportRegistry.isEnabled(ReportRegistry.ReportType.CrashShield)) {
            Session.start();
            ShieldHandler.install();
        }

        if (ReportRegistry.isEnabled(ReportRegistry.ReportType.ThreadCheck)) {
            ThreadChecker.check();
        }
    }

    private static final void handleError(boolean enabled) {
        if (enabled) {
            ErrorReporter.report();
        }
    }

    private static final void handleAnr(boolean enabled) {
        if (enabled) {
            AnrReporter.report();
        }
    }
}
