package app.handler;

/**
 * Answers no request (its command code was lost); PosCommandProcessor releases it when a session
 * ends, and it holds nothing to release.
 */
public class ResourceHandler extends CommandHandler {

    public void release() {
    }
}
