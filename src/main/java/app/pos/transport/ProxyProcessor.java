/*
 * Android implementation of AbstractPosLink that wires in a communication factory, a channel
 * processor factory with six handlers, and health reporting. openTransport schedules a health
 * report task and stops the shared proxy listener. finishTransaction cancels that task and
 * restarts the listener only when the settings' type is supported and connected.
 * processTransaction refuses to run on the Android main thread and otherwise delegates to the base
 * class.
 */
package app.pos.transport;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

import app.handler.ConfigHandler;
import app.handler.MessageHandler;
import app.handler.ProtocolHandler;
import app.handler.ResourceHandler;
import app.handler.TransactionHandler;
import app.handler.UpdateHandler;
import comm.CommFactory;
import health.HealthReporter;
import health.HealthScheduler;
import app.logging.Logger;
import app.payload.StringUtils;
import app.proxy.ChannelProcessorFactory;
import app.proxy.PosListenerLauncher;
import app.proxy.TransportTypes;

public class ProxyProcessor extends AbstractPosLink {
    private HealthScheduler.HealthTask healthTask;

	private Context appContext;

	public ProxyProcessor(Context context) {
		appContext = context.getApplicationContext();
        // terminalId is set to the path of the app's internal files directory.
        this.terminalId = context.getFilesDir().getAbsolutePath();
        this.commFactory = new CommFactory(appContext);
        this.proxyFactory = new ChannelProcessorFactory(context, new ArrayList() {{
            add(new ProtocolHandler());
            add(new MessageHandler());
            add(new ResourceHandler());
            add(new TransactionHandler());
            add(new UpdateHandler());
            add(new ConfigHandler());
        }}, new NetworkAvailability(context));
	}

    private static boolean isMainThread() {
		Looper mainLooper = Looper.getMainLooper();
		if (mainLooper.getThread() == Thread.currentThread()) {
			return true;
		}
		return false;
	}

	@Override
	protected void finishTransaction() {
		if (commSettings != null && TransportTypes.supportedTypes.contains(commSettings.getIpAddress())) {
			if (commSettings.isConnected()) PosListenerLauncher.getInstance().start();
		}

        HealthScheduler.cancel(healthTask);
	}

	@Override
	protected void openTransport() {
        // Missing settings give 0, so the scheduler receives the 10000 floor; a connect timeout of
        // 25000 is passed through unchanged.
        int connectTimeout = commSettings == null ? 0 : StringUtils.parseIntOrZero(commSettings.getConnectTimeout());

        // Schedule the health report task.
		healthTask = new HealthScheduler.HealthTask(commSettings, hashCode());
        HealthScheduler.schedule(new HealthReporter(), healthTask, connectTimeout > 10000 ? connectTimeout : 10000);

		// The listener is stopped unconditionally, so it stays down even when finishTransaction
		// will not restart it.
		PosListenerLauncher.getInstance().stop();
		if (commSettings != null && TransportTypes.supportedTypes.contains(commSettings.getIpAddress())) {
			if (!commSettings.isConnected()) {
				Log.w("", "You close the proxy. It will disable health report and AppLoad function");
			}
		}
	}

	@Override
	public Result processTransaction() {
        // Compares the main Looper's thread with the calling thread; on a match it returns the
        // shared result set to ERROR instead of delegating.
        if (isMainThread()) {
	        Logger.getInstance().debug( "ProcessTrans Start...");
            result.status = Result.Status.ERROR;
            result.message = "Cannot Run in Main Thread.";
            Logger.getInstance().debug( result.message);
            Logger.getInstance().debug( "ProcessTrans End...");
            return result;
        }
		return super.processTransaction();
	}
}
