/*
 * Runs one background thread that waits for packets on the current processor's channel and passes
 * each to PosCommandProcessor.process, notifying CommandDispatcher before and after. configure
 * builds the processor from a setting. Without a processor, start only tries to build one and runs
 * the callback; with one, it stops any earlier thread, checks the channel and launches the loop.
 * The running and processing flags are written by that thread and read from others.
 */
package app.proxy;

import app.logging.Logger;
import app.pos.transport.CommSettings;
import app.pos.transport.PosLogger;

import java.io.IOException;

public class PosListener {
    private volatile boolean running;
    private Thread listenerThread;
    private PosCommandProcessor session;
    private volatile boolean processing;
    private CommSettings commSetting;
    private ProcessorFactory processorFactory;

    public PosListener(ProcessorFactory processorFactory) {
        this.processorFactory = processorFactory;
    }

    /**
     * True only while the thread is alive and inside a process call.
     */
    public boolean isProcessing() {
        Logger.getInstance().debug("POSListener isProcessing:" + processing);
        return running && processing;
    }

    public boolean isRunning() {
        return running;
    }

    public void configure(CommSettings commSetting) {
        this.commSetting = commSetting;
        this.session = processorFactory.createProcessor(commSetting);
    }

    public void start(final Runnable callback) throws IOException {
        if (session == null) {
            if (commSetting != null) {
                session = processorFactory.createProcessor(commSetting);
            }
            callback.run();
            return;
        }

        stop();
        ByteChannel channel = session.getChannel();
        int errorCode;
        errorCode = channel.available();
        // A negative availability code throws before any thread starts, so the callback is not run
        // in this case.
        if (errorCode < 0) {
            throw new IOException("Connect Error");
        }

        listenerThread = new Thread(new Runnable() {

            // Counts read and open failures since the thread began; it is not reset after a
            // success, so the sixth failure in total ends the loop.
            private int failures = 0;

            @Override
            public void run() {
                running = true;
                try {
                    failures = 0;
                    while (!Thread.currentThread().isInterrupted()) {

                        if (failures > 5) {
                            Logger.getInstance().debug("POSListener error. Please plug in the line again.");
                            break;
                        }

                        StringBuffer packet = new StringBuffer();
                        if (session.getChannel().readInto(packet, Integer.MAX_VALUE) < 0) {
                            failures++;
                            continue;
                        }

                        if (session.getChannel().open("", 500) < 0){
                            failures++;
                            continue;
                        }

                        Logger.getInstance().info("[02]" + PosLogger.formatMessage(packet.toString(), 1));
                        Logger.getInstance().info(PosLogger.formatMessage("", 0));

                        CommandDispatcher.notifyStart("Start handle command from POS");
                        processing = true;
                        // The first two characters are dropped before processing; a packet shorter
                        // than two characters throws here, which ends the thread through the catch
                        // block.
                        String result = session.process(packet.substring(2));
                        processing = false;
                        CommandDispatcher.notifyResult(result);

                        Logger.getInstance().debug("POSListener while:" + running);

                    }
                } catch (Exception e) {
                    Logger.getInstance().debug("POSListener exception:" + running);
                    Logger.getInstance().logException(e);
                    e.printStackTrace();
                } finally {
                    // Flags are cleared before the callback, so code it triggers already sees the
                    // listener as stopped.
                    running = false;
                    processing = false;
                    Logger.getInstance().debug("POSListener finally:" + running);
                    callback.run();
                }
            }

    }, "POSListener Thread");

        listenerThread.start();
    }

    /**
     * Returns at once if no thread was started or its interrupt flag is already set. Closing the
     * channel after the interrupt lets a blocked read return. Running is then polled every 20 ms,
     * and after 25 polls, about half a second, stop is called once more and the wait ends even if
     * the thread is still running.
     */
    public void stop() {
        if (listenerThread == null || listenerThread.isInterrupted()) {
            return;
        }
        listenerThread.interrupt();
        session.getChannel().close();
        commSetting = null;
        int counter = 0;
        while (running) {
            try {
                Thread.sleep(20);
                counter++;
                Logger.getInstance().debug("POSListener stop count:" + counter);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }

            if (counter == 25) {
                stop();
                break;
            }

        }
    }
}
