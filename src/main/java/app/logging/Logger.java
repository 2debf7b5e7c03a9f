package app.logging;

import app.pos.transport.LogConfig;
import app.pos.transport.PosLogger;

/**
 * The link's one logger. Every call goes through a PosLogger, which masks card data and hands
 * the line to the configured LogSink; throwables go to PosLogger.logException.
 */
public class Logger {
    private static final Logger INSTANCE = new Logger();

    private final PosLogger posLogger = new PosLogger();

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void debug(String msg) {
        // debug, info, log, logInfo and warn all write at DEBUG level.
        write(LogConfig.LogLevel.DEBUG, msg);
    }

    public void info(String msg) {
        write(LogConfig.LogLevel.DEBUG, msg);
    }

    public void log(String msg) {
        write(LogConfig.LogLevel.DEBUG, msg);
    }

    public void logInfo(String msg) {
        write(LogConfig.LogLevel.DEBUG, msg);
    }

    public void warn(String msg) {
        write(LogConfig.LogLevel.DEBUG, msg);
    }

    public void error(String msg) {
        // error and logError are the only message calls that write at ERROR level.
        write(LogConfig.LogLevel.ERROR, msg);
    }

    public void logError(String msg) {
        write(LogConfig.LogLevel.ERROR, msg);
    }

    public void error(Throwable t) {
        // Every Throwable overload does the same thing: it passes the throwable straight to
        // PosLogger.logException.
        PosLogger.logException(t);
    }

    public void logError(Throwable t) {
        PosLogger.logException(t);
    }

    public void logException(Throwable t) {
        PosLogger.logException(t);
    }

    public void errorThrowable(Throwable t) {
        PosLogger.logException(t);
    }

    public void logThrowable(Throwable t) {
        PosLogger.logException(t);
    }

    /**
     * Frame 2 is the caller of the public method, whose file, line and method head the entry.
     */
    private void write(LogConfig.LogLevel level, String msg) {
        // Frame 0 is write and frame 1 is the public method. Calling write from anywhere else
        // would tag the wrong caller.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        posLogger.logMessage(level.ordinal(), caller.getFileName(), caller.getLineNumber(), caller.getMethodName(), msg);
    }
}
