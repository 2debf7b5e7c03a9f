/*
 * Checks that CrashReporter.register makes Crashes.handler the default uncaught-exception handler.
 * It also checks that ErrorReporter.report disables only the object it was reported for, leaving
 * another object enabled.
 */
package crash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import crashlog.Crashes;
import errorhandling.ErrorReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void registeringInstallsTheCrashLogAndTheShield() {
        Object failing = new Object();
        Object healthy = new Object();

        CrashReporter.register();
        ErrorReporter.report(new IllegalStateException("check failed"), failing);

        assertSame(Crashes.handler, Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(ErrorReporter.isDisabled(failing));
        assertFalse(ErrorReporter.isDisabled(healthy));
    }
}
