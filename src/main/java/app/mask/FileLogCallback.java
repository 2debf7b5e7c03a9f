/*
 * Routes LogSink error, exception and info calls to FileLogger with an empty tag. initialize
 * configures FileLogger from LogConfig: the directory becomes the log folder and the tag becomes
 * the file-name prefix. FileLogger discards lines until it is configured.
 */
package app.mask;

import android.text.TextUtils;

import app.logging.DefaultLogSink;
import app.logging.LogSink;
import app.pos.transport.LogConfig;

import java.io.File;

public class FileLogCallback implements LogSink {
    @Override
    public void logError(String message) {
        FileLogger.error("", message);
    }

    @Override
    public void logException(String message, Throwable t) {
        // Only the stack trace is written; the message is dropped.
        FileLogger.errorThrowable(t);
    }

    @Override
    public void logInfo(String message) {
        FileLogger.info("", message);
    }

    @Override
    public void initialize() {
        String dir = LogConfig.getDirectory();
        // A null, empty or one-character directory such as "/" is skipped, and FileLogger is left
        // as it was.
        if (!TextUtils.isEmpty(dir) && dir.length() > 1) {
            File file = new File(LogConfig.getDirectory());
            if (!file.exists()) {
                file.mkdirs();
            }

            FileLogger.configure(true, dir, LogConfig.getTag());
        }
    }

    @Override
    public void cleanUp() {
        DefaultLogSink.cleanUpDirectory(new File(LogConfig.getDirectory()));
    }
}
