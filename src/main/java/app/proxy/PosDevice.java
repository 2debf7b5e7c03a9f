package app.proxy;

import app.pos.transport.Result;

import java.io.IOException;

public interface PosDevice {

    boolean isOpen();

    public int send(String response, int timeout);

    Result transceive(String firstRequest, int timeout, int expectLen) throws IOException;

    int receive(int timeout, int expectLen, StringBuffer msg);

    int disconnect();
}
