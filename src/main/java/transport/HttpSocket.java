/*
 * Sends a message over a plain socket as an http URL whose query is the ByteEncoder form of the
 * message's UTF-8 bytes. It logs the raw message itself, which is why PlainSocket.write skips
 * logging for this subclass.
 */
package transport;

import app.pos.transport.ByteEncoder;
import app.pos.transport.PosLogger;

import app.logging.Logger;

import java.io.IOException;

public class HttpSocket extends PlainSocket {
    public HttpSocket(String host, int port, int timeout) {
        super(host, port, timeout);
    }

    @Override
    public void write(String message) throws IOException {
        // the message is sent encoded in the query string
        String request = "http://" + this.host + ":" + this.port + "?" + ByteEncoder.encode(message.getBytes("utf-8"));
        Logger.getInstance().logInfo(PosLogger.formatMessage(message, 0));
        super.write(request);
    }
}
