package app.handler;

/**
 * Answers no request (it names no command code); PosCommandProcessor releases it when a session
 * ends, and it holds nothing to release.
 */
public class ResourceHandler extends CommandHandler {

    /**
     * Empty, because the handler holds nothing to free.
     */
    public void release() {
    }
}
