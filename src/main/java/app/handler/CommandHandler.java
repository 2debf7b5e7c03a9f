package app.handler;

import app.proxy.ByteChannel;
import app.proxy.PosCommandProcessor;
import app.proxy.PosDevice;

/**
 * Serves proxy commands of a PosCommandProcessor session. No handler names the command codes the
 * POS sends, so a handler answers no command unless it tells its requests apart by what they
 * carry.
 */
public abstract class CommandHandler {

    public boolean canHandle(String cmd) {
        // Returns false by default, so a base handler accepts no command.
        return false;
    }

    public HandleResult handle(String packet, PosCommandProcessor.CommandRequest request, ByteChannel channel, PosDevice device) {
        // The default answer is code 0 with empty text.
        return new HandleResult(0, "");
    }
}
