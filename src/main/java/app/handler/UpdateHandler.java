package app.handler;

/**
 * Answers no request: the command code it served was lost.
 */
public class UpdateHandler extends CommandHandler {
}
