package app.handler;

/**
 * Answers no request: it names no command code.
 */
public class ListenerHandler extends CommandHandler {
}
