/*
 * Sends a message over the TLS socket as an https URL whose query is the ByteEncoder form of the
 * message's UTF-8 bytes. It logs the raw message here, so SslSocket.write skips logging for this
 * subclass.
 */
package transport;

import app.pos.transport.ByteEncoder;
import app.pos.transport.PosLogger;

import app.logging.Logger;

import java.io.UnsupportedEncodingException;

public class HttpsSocket extends SslSocket {
    public HttpsSocket(String host, int port, int timeout) {
        super(host, port, timeout);
    }

    @Override
    public void write(String message) {
        String encoded;
        try {
            encoded = ByteEncoder.encode(message.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            PosLogger.logException(e);
            // With encoded left null, the string concatenation below writes the text null as the
            // query.
            encoded = null;
        }
        String request = "https://" + this.host + ":" + this.port + "?" + encoded;
        Logger.getInstance().logInfo(PosLogger.formatMessage(message, 0));
        super.write(request);
    }
}
