/*
 * Performs SDK startup on Android: it configures file logging, initializes communication and
 * platform services, then starts the proxy listener on a background executor. The static
 * initialized flag is set only after startSdk has started a listener. Until then, repeated init
 * calls keep retrying until the settings report connected.
 */
package app.pos.transport;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.handler.ListenerHandler;
import app.handler.MessageHandler;
import app.handler.ReportHandler;
import app.handler.ResourceHandler;
import comm.CommRegistry;
import app.logging.Logger;
import app.mask.FileLogCallback;
import payload.BackgroundExecutor;
import platform.PlatformServices;
import app.proxy.ChannelProcessorFactory;
import app.proxy.PosListener;
import app.proxy.PosListenerLauncher;
import app.pax.usb.UsbDeviceFinder;

/**
 * Bootstrapper that wires up the SDK's core services, logging
 * and the proxy listener.
 */
public abstract class SdkInitializer {

    private static boolean initialized = false;

    /**
     * Exceptions from platform setup are printed and swallowed, so log sink and listener startup
     * still run.
     */
    private static void initCore(Context context) {
        try {
            PlatformServices.init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void init(Context context, CommSettings settings) {
        if (context == null) {
            Logger.getInstance().error( "Initialization failed: Context is null");
            return;
        }

        // Defaults apply only when no LogConfig setter has run yet, so settings already made by
        // the host app are kept.
        if (!LogConfig.isInitialized()) {

            // Enable SDK logging
            LogConfig.setEnabled(true);

            File file = context.getExternalFilesDir(null);
            if (file != null) {
                LogConfig.setDirectory(file.getAbsolutePath());
            } else {
                Logger.getInstance().error( "LogSetting init failed: getExternalFilesDir is null");
            }
        }

        CommRegistry.init();
        initCore(context);
        PosLogger.setLogSink(new FileLogCallback());

	    // Start the proxy listener in a background thread.
        BackgroundExecutor.getInstance().execute(() -> {
            // A null settings argument reaches startSdk and fails there when isConnected is
            // called.
            if (initialized) return;
            startSdk(context.getApplicationContext(), settings);
        });
    }

    public static void startSdk(Context context, CommSettings settings) {
        // Disconnected settings stop any running listener and leave initialized false.
        if (!settings.isConnected()) {
            PosListenerLauncher.getInstance().stop();
            return;
        }

        NetworkAvailability netChecker = new NetworkAvailability(context);
		List channels = new ArrayList<>();
        channels.add(new ListenerHandler());
        channels.add(new MessageHandler());
        channels.add(new ResourceHandler());
        channels.add(new ReportHandler());
        PosListener listener = new PosListener(new ChannelProcessorFactory(context, channels, netChecker));
        PosListenerLauncher.getInstance().setListener(listener);
        PosListenerLauncher.getInstance().applySetting(settings);
        PosListenerLauncher.getInstance().start();
        // A USB detach calls the launcher's start again. startSdk itself does not check
        // initialized, so calling it directly builds and starts a new listener each time.
        UsbDeviceFinder.registerDetachListener(context, () -> PosListenerLauncher.getInstance().start());
        initialized = true;
    }
}
