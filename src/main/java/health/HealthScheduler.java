package health;

import app.pos.transport.CommSettings;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a health report some time after a transaction ends, unless the next one cancels it first.
 */
public abstract class HealthScheduler {
    private static final Timer timer = new Timer("HealthScheduler", true);

    public static class HealthTask extends TimerTask {
        final CommSettings settings;
        final int owner;
        HealthReporter reporter;

        public HealthTask(CommSettings settings, int owner) {
            this.settings = settings;
            this.owner = owner;
        }

        @Override
        public void run() {
            reporter.report(this);
        }
    }

    public static void schedule(HealthReporter reporter, HealthTask task, int delayMs) {
        task.reporter = reporter;
        timer.schedule(task, delayMs);
    }

    public static void cancel(HealthTask task) {
        if (task != null) {
            task.cancel();
        }
    }
}
