/*
 * Connection over a plain TCP socket. open connects within the timeout, uses the same value as the
 * read timeout and caches the socket's streams; write, read, isAvailable and reset all use those
 * streams, so open must succeed first. open returns 0 on success, -1 on an I/O error and -3 on an
 * invalid argument.
 */
package transport;

import app.pos.transport.PosLogger;

import app.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PlainSocket extends Connection {
    protected final String host;
    protected InputStream inputStream = null;
    protected final int port;
    protected Socket socket = null;
    protected OutputStream outputStream = null;
    protected final int timeout;

    public PlainSocket(String host, int port, int timeout) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }

    @Override
    public void close() throws IOException {
        // The stream fields are cleared first, so later reads or writes throw NullPointerException
        // until open runs again.
        this.outputStream = null;
        this.inputStream = null;
        if (this.socket != null) {
            this.socket.close();
        }
    }

    @Override
    public int open() {
        this.socket = new Socket();
        try {
            InetSocketAddress inetSocketAddress = new InetSocketAddress(this.host, this.port);
            Logger.getInstance().logInfo("ip:" + this.host + " port:" + this.port);
            // connect waits at most timeout milliseconds, 0 meaning no limit, and setSoTimeout
            // applies the same limit to each blocking read.
            this.socket.connect(inetSocketAddress, this.timeout);
            this.socket.setSoTimeout(this.timeout);
            this.outputStream = this.socket.getOutputStream();
            this.inputStream = this.socket.getInputStream();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } catch (IllegalArgumentException e) {
            return -3;
        }
    }

    @Override
    public boolean isAvailable() {
        try {
            // True only when bytes can be read without blocking; an I/O error counts as nothing
            // available.
            return this.inputStream.available() > 0;
        } catch (IOException e) {
            PosLogger.logException(e);
            return false;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        // The base read only returns 0, and its result is ignored.
        super.read(buffer, offset, length);
        try {
            // Returns the stream's count, -1 at end of stream; a read timeout is an IOException
            // and so yields 0.
            return this.inputStream.read(buffer, offset, length);
        } catch (IOException e) {
            PosLogger.logException(e);
            return 0;
        }
    }

    @Override
    public void reset() {
        try {
            // Discards only what available reports as already buffered; bytes arriving afterwards
            // are kept.
            this.inputStream.skip(this.inputStream.available());
        } catch (IOException e) {
            PosLogger.logException(e);
        }
    }

    @Override
    public void write(String message) throws IOException {
        this.outputStream.write(message.getBytes("utf-8"));
        this.outputStream.flush();
        // HttpSocket has already logged the raw message, so its encoded URL is not logged here.
        if (!(this instanceof HttpSocket)) {
            Logger.getInstance().logInfo(PosLogger.formatMessage(message, 0));
        }
    }
}
