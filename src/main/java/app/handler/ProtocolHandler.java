package app.handler;

import app.pos.transport.Result;
import app.proxy.ByteChannel;
import app.proxy.PosCommandProcessor;
import app.proxy.PosDevice;

import java.io.IOException;

/**
 * Carries the host link of a proxy session: the opening request connects to url:urlPort, later
 * requests send hostMessage to the host or read expectLen characters from it, and a request with
 * neither ends the session.
 */
public class ProtocolHandler extends CommandHandler {

    @Override
    public boolean canHandle(String cmd) {
        // Accepts every command, so the fields of the request decide what happens.
        return true;
    }

    public HandleResult handleRequest(String packet, PosCommandProcessor.CommandRequest request, ByteChannel channel, PosDevice device) {
        try {
            // Connects to url:urlPort within the request's timeout.
            Result result = device.transceive(request.url, request.urlPort, request.timeout);
            if (result.status == Result.Status.OK) {
                return new HandleResult(2, "");
            }
        } catch (IOException e) {
            app.pos.transport.PosLogger.logException(e);
        }
        // A non-OK status and an IOException both end the session with this error.
        return new HandleResult(1, "HOST_CONNECT_ERROR");
    }

    @Override
    public HandleResult handle(String packet, PosCommandProcessor.CommandRequest request, ByteChannel channel, PosDevice device) {
        // The checks run in a fixed order: url, then hostMessage, then expectLen. Only the first
        // that applies acts.
        if (!request.url.isEmpty()) {
            return handleRequest(packet, request, channel, device);
        }
        if (!request.hostMessage.isEmpty()) {
            // The int result of send goes back as decimal text, for example "12".
            return new HandleResult(2, Integer.toString(device.send(request.hostMessage, request.timeout)));
        }
        if (request.expectLen > 0) {
            StringBuffer reply = new StringBuffer();
            device.receive(request.expectLen, request.timeout, reply);
            return new HandleResult(2, reply.toString());
        }
        // A request that carries none of the three fields closes the host link and ends the
        // session.
        device.disconnect();
        return new HandleResult(1, "");
    }
}
