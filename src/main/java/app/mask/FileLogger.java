/*
 * Appends log lines to one file per day in a configured folder and does the disk work on a single
 * background thread. Each level method goes through logAsync, which records the caller's frame and
 * thread, then queues writeToFile on the executor. That task reads the static settings stored by
 * configure, so nothing reaches disk before configure enables it. Each written line holds only the
 * time stamp and the message.
 */
package app.mask;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FileLogger {
    /**
     * Stays false until configure is called with true; while it is false, writeToFile discards
     * every queued line.
     */
    private static boolean enabled = false;
    private static String logDirectory = null;
    private static String TAG = "FileLogger";
    private static SimpleDateFormat timeFormat() {
        return new SimpleDateFormat("MM-dd-HH-mm-ss.SSS", Locale.US);
    }

    private static SimpleDateFormat dayFormat() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US);
    }

    private static String filePrefix = "";
    /**
     * One worker thread runs the writes one at a time in submission order, so lines from different
     * callers never interleave within a file.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void configure(boolean enable, String directory, String prefix) {
        enabled = enable;
        logDirectory = directory;
        filePrefix = prefix;
    }

    private static void logAsync(final String level, final String tag, final String message) {
        // Frame 0 is logAsync and frame 1 is the level method, so frame 2 is whoever called error,
        // errorThrowable or info; it must be read here because the worker thread's stack does not
        // hold the caller.
        StackTraceElement[] elements = new Throwable().getStackTrace();
        final String fileName = elements[2].getFileName();
        final int lineNumber = elements[2].getLineNumber();
        final String methodName = elements[2].getMethodName();
        final long threadId = Thread.currentThread().getId();

        executor.submit(new Runnable() {
            @Override
            public void run() {
                writeToFile(level, tag, message, fileName, lineNumber, methodName, threadId);
            }
        });
    }

    private static void writeToFile(String level, String tag, String message, String fileName, int lineNumber, String methodName, long threadId) {
        if (enabled) {
            if (logDirectory == null) {
                Log.e(TAG, "logPath == null \uff0c\u672a\u521d\u59cb\u5316LogToFile");
                return;
            }
            // The file name is the prefix, then the eight-digit day of the write, then ".log", so
            // a prefix of "pos_" gives "pos_" followed by the day digits and ".log"; a new file
            // starts each day.
            String logFileName = new StringBuilder()
                    .append(filePrefix)
                    .append(dayFormat().format(new Date()))
                    .append(".log")
                    .toString();

            String line = String.format(Locale.ENGLISH, "%s %s\n",
                    timeFormat().format(new Date()),
                    message);

            File file = new File(logDirectory);

            if (!file.exists()) {
                file.mkdirs();
            }

            String absPath = new StringBuilder()
                    .append(logDirectory)
                    .append(File.separator)
                    .append(logFileName)
                    .toString();

            // File.length() returns 0 for a file that does not exist yet, so the first line of
            // each day always passes the size check below.
            File logFile = new File(absPath);

            // Stop appending once the day's log file is larger than 20 MB.
            if (logFile.length() > 20971520L) {
                return;
            }
            FileOutputStream fileOutputStream = null;
            BufferedWriter bufferedWriter = null;
            try {
                // Opened in append mode so lines written earlier in the day are kept.
                fileOutputStream = new FileOutputStream(absPath, true);
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
                bufferedWriter.write(line);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing the BufferedWriter flushes the line and closes the stream beneath it;
                // the later FileOutputStream close then has no effect, but it still covers the
                // case where the writer was never built.
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void error(final String tag, final String message) {
        logAsync("E", tag, message);
    }

    public static void errorThrowable(final Throwable th) {
        logAsync("E", "Exception:", Log.getStackTraceString(th));
    }

    public static void info(final String tag, final String message) {
        logAsync("I", tag, message);
    }
}
