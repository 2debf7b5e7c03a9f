/*
 * Device side of a command exchange that handlers send to, receive from and transceive with;
 * PosCommandProcessor disconnects it after every process call.
 */
package app.proxy;

import app.pos.transport.Result;

import java.io.IOException;

public interface PosDevice {

    boolean isOpen();

    public int send(String data, int timeout);

    Result transceive(String url, int port, int timeout) throws IOException;

    int receive(int expectLen, int timeout, StringBuffer response);

    int disconnect();
}
