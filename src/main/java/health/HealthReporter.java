package health;

import app.logging.Logger;

/**
 * Logs the link's state when a transaction is still running at its report delay: which comm type
 * it uses and whether the proxy is on.
 */
public class HealthReporter {

    public void report(HealthScheduler.HealthTask task) {
        // A task without settings reports nothing.
        if (task.settings == null) {
            return;
        }
        // getIpAddress holds the comm type ("TCP" in PosClient), not an address.
        Logger.getInstance().info("Health report " + task.owner + ": comm type " + task.settings.getIpAddress()
                + ", proxy " + (task.settings.isConnected() ? "on" : "off"));
    }
}
