package tls;

import java.io.IOException;
import java.io.PushbackInputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * A TLS client socket over the given context, read in small pieces after polling isAvailable.
 */
public class SecureSocket {
    private final SSLContext context;
    private SSLSocket socket;
    private PushbackInputStream in;

    public SecureSocket(SSLContext context) {
        this.context = context;
    }

    public void connect(String host, int port, int timeoutMs) throws IOException {
        Socket raw = new Socket();
        // An unknown host fails here with UnknownHostException.
        raw.connect(new InetSocketAddress(host, port), timeoutMs);
        // autoClose is true, so closing the TLS socket also closes raw.
        socket = (SSLSocket) context.getSocketFactory().createSocket(raw, host, port, true);
        socket.setSoTimeout(timeoutMs);
        // Handshake now so certificate and protocol failures surface in connect, not on the first
        // read.
        socket.startHandshake();
        in = new PushbackInputStream(socket.getInputStream(), 1);
    }

    /**
     * True when at least one byte can be read at once. Decrypted data only shows once a record is
     * read, so this waits briefly for one byte and keeps it for read.
     */
    public boolean isAvailable() {
        try {
            if (in.available() > 0) {
                return true;
            }
            int timeout = socket.getSoTimeout();
            // 1 ms, the smallest wait; 0 would mean block with no timeout at all.
            socket.setSoTimeout(1);
            try {
                int b = in.read();
                // End of stream counts as nothing available rather than an error.
                if (b < 0) {
                    return false;
                }
                // Push the byte back so the next read returns it; the pushback size of 1 holds
                // exactly this one.
                in.unread(b);
                return true;
            } catch (SocketTimeoutException e) {
                return false;
            } finally {
                // Restores the caller's timeout even when the probe read throws.
                socket.setSoTimeout(timeout);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Up to n bytes; blocks until at least one arrives or the socket timeout passes. */
    public byte[] read(int n) throws IOException {
        byte[] buffer = new byte[n];
        int read = in.read(buffer, 0, n);
        if (read < 0) {
            throw new IOException("connection closed");
        }
        // Trimmed to the bytes actually read; an n of 0 gives an empty array.
        return Arrays.copyOf(buffer, read);
    }

    public int write(byte[] data) throws IOException {
        socket.getOutputStream().write(data);
        socket.getOutputStream().flush();
        return data.length;
    }

    /** Drops the input that is already waiting; a broken socket shows on the next read. */
    public void reset() {
        try {
            in.skip(in.available());
        } catch (IOException ignored) {
        }
    }

    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }
}
