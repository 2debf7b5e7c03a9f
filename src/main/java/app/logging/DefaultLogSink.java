package app.logging;

import android.util.Log;

import app.pos.transport.LogConfig;

import java.io.File;

/**
 * The sink PosLogger starts with: entries go to the Android log under the configured tag.
 */
public class DefaultLogSink implements LogSink {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    @Override
    public void initialize() {
    }

    @Override
    public void logError(String message) {
        Log.e(LogConfig.getTag(), message);
    }

    @Override
    public void logInfo(String message) {
        Log.i(LogConfig.getTag(), message);
    }

    @Override
    public void logException(String message, Throwable t) {
        Log.e(LogConfig.getTag(), message, t);
    }

    @Override
    public void cleanUp() {
    }

    /**
     * Deletes the .log files in dir that were last written more than LogConfig's retention days ago.
     */
    public static void cleanUpDirectory(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir does not exist or is not a directory, and then nothing
        // is deleted.
        if (files == null) {
            return;
        }
        // Retention "7" gives a cutoff 7 × 86,400,000 = 604,800,000 ms before now. A non-numeric
        // value throws NumberFormatException.
        long oldest = System.currentTimeMillis() - Long.parseLong(LogConfig.getRetentionDays()) * DAY_MS;
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(".log") && f.lastModified() < oldest) {
                // A failed delete is ignored, and the file stays.
                f.delete();
            }
        }
    }
}
