package health;

import app.logging.Logger2;

/**
 * Logs the link's state after a transaction: which comm type it used and whether the proxy is on.
 */
public class HealthReporter {

    public void report(HealthScheduler.HealthTask task) {
        if (task.settings == null) {
            return;
        }
        Logger2.getInstance().info("Health report " + task.owner + ": comm type " + task.settings.getIpAddress()
                + ", proxy " + (task.settings.isConnected() ? "on" : "off"));
    }
}
