/*
 * Process-wide singleton that keeps a PosListener started while the communication setting says a
 * supported transport is connected. A setting listener registered in the static block applies each
 * new setting and starts, or stops when the setting is disconnected or unsupported. start makes
 * one attempt through tryStart; if that returns false, a 2-second timer keeps calling tryStart
 * until stop shuts it down.
 */
package app.proxy;

import app.listener.ListenerRegistry;
import app.logging.Logger;
import app.pos.transport.AbstractPosLink;
import app.pos.transport.CommSettings;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class PosListenerLauncher {
    private volatile static PosListenerLauncher instance;
    private PosListener listener;
    /**
     * startPending is true from a launch attempt until the listener's callback runs; connectFailed
     * marks that the last attempt threw, which lets the next tick try again.
     */
    private volatile boolean startPending;
    private volatile boolean connectFailed;

    private PosListenerLauncher() {
    }

    /**
     * Returns true when no attempt is made: a start is pending and has not failed, the listener is
     * running, or another link is processing. Returns false after an attempt, whether it
     * succeeded, threw or had no listener to start.
     */
    private boolean tryStart() {
        if (!startPending || connectFailed) {
            if (listener == null || !listener.isRunning()) {
                if (AbstractPosLink.isProcessing()) {
                    return true;
                }
                try {
                    Logger.getInstance().debug("start pos listener");
                    if (listener != null) {
                        startPending = true;
                        // If the listener has no processor, the callback runs before start
                        // returns, so startPending is false again and the next tick retries.
                        listener.start(new Runnable() {
                            @Override
                            public void run() {
                                startPending = false;
                            }
                        });
                    }
                    Logger.getInstance().debug("start pos listener finish");
                } catch (IOException e) {
                    this.connectFailed = true;
                    Logger.getInstance().debug("pos listener connect error");
                }
                return false;
            }
        }
        return true;
    }

    private ScheduledExecutorService timer;

    private void startTimer() {
        if (timer != null) {
            // Shutting down the previous timer keeps only one ticking thread.
            timer.shutdownNow();
        }
        timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("Timer Single Thread");
                return thread;
            }
        });
        timer.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                Logger.getInstance().debug("POS listener timer runs");
                if (timer.isShutdown()) {
                    return;
                }

                tryStart();

            }
        }, 2000, 2000, TimeUnit.MILLISECONDS);
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static PosListenerLauncher getInstance() {
        if (instance == null) {
            synchronized (PosListenerLauncher.class) {
                if (instance == null) {
                    instance = new PosListenerLauncher();
                }
            }
        }
        return instance;
    }

    public void setListener(PosListener listener) {
        this.listener = listener;
    }

    public boolean isListenerProcessing() {
        return listener != null && listener.isProcessing();
    }

    public void applySetting(CommSettings chooseSetting) {
        stop();
        if (!AbstractPosLink.isProcessing() && listener != null) {
            listener.configure(chooseSetting);
        }
    }

    public void start() {
        if (tryStart()) {
            return;
        }
        startTimer();
    }

    public void stop() {
        // Without a pending start nothing is stopped, not even the timer.
        if (!startPending) {
            return;
        }
        Logger.getInstance().debug("POS Listener Launcher stop");
        if (this.timer != null) {
            this.timer.shutdownNow();
        }

        Logger.getInstance().debug("POS Listener Launcher timer shutdown");
        if (listener != null) {
            listener.stop();
        }
        Logger.getInstance().debug("POS Listener Launcher stop finish");
        // Clearing both flags lets the next tryStart attempt a fresh start.
        startPending = false;
        connectFailed = false;

    }

    static {
        ListenerRegistry.addListener(new ListenerRegistry.CommSettingListener() {

            @Override
            public void onSettingChanged(CommSettings setting) {

                if (setting == null) {
                    return;
                }

                Logger.getInstance().debug("POSLinkCommSettingListener:" + setting.isConnected());

                // Setting changes are ignored while a command is being processed.
                if (getInstance().isListenerProcessing()) {
                    return;
                }

                if (setting.isConnected()
                        && TransportTypes.supportedTypes.contains(setting.getIpAddress())) {
                    getInstance().applySetting(setting);
                    getInstance().start();
                } else {
                    getInstance().stop();
                }

            }
        });
    }
}
