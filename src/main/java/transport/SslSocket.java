/*
 * Connection over a TLS client socket from SecureSocket, using a TLSv1.2 context with
 * CertTrustManager. open creates and connects it, and isAvailable, read, reset and write
 * dereference tlsClient, so open must succeed first. read polls for data one byte at a time until
 * some arrives or the timeout passes, then copies it into the caller's buffer. open returns 0, -3
 * for an unknown host or -1 otherwise; read returns a count, -1 on error or -2 on timeout.
 */
package transport;

import app.pos.transport.PosLogger;

import tls.CertTrustManager;
import tls.SecureSocket;

import app.util.ByteUtil;
import app.logging.Logger;

import java.io.IOException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class SslSocket extends Connection {
    /**
     * Null until open succeeds and again after close.
     */
    private SecureSocket tlsClient = null;
    protected final String host;
    protected final int port;
    protected final int timeout;

    public SslSocket(String host, int port, int timeout) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }

    // Polls the socket until at least one byte arrived or the timeout elapsed
    private int readBytes(int length, int timeoutMillis, List list) {
        // A zero length returns 0 at once without touching the socket.
        if (length == 0) {
            return length;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // With timeoutMillis 5000, polling continues until more than 5000 ms have passed since the
        // start, then -2 is returned.
        while (!isTimedOut(currentTimeMillis, timeoutMillis)) {
            try {
                // Collects bytes while data is ready and fewer than length are held; e.g. length
                // 10 with 4 bytes ready returns 4 without waiting for more.
                while (isAvailable() && list.size() < length) {
                    byte[] b = this.tlsClient.read(1);
                    ByteUtil.appendBytes(list, b, 0, b.length);
                }
                if (list.size() != 0) {
                    return list.size();
                }
            } catch (Exception e) {
                Logger.getInstance().logException(e);
                e.printStackTrace();
                return -1;
            }
        }
        return -2;
    }

    private static boolean isTimedOut(long startMillis, int timeoutMillis) {
        // Strictly greater, so exactly timeoutMillis elapsed still counts as within time.
        return timeoutMillis < System.currentTimeMillis() - startMillis;
    }

    @Override
    public void close() throws IOException {
        if (this.tlsClient != null) {
            this.tlsClient.close();
            // Cleared so a repeated close does nothing.
            this.tlsClient = null;
        }
    }

    @Override
    public int open() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, new TrustManager[]{new CertTrustManager()}, new SecureRandom());
            this.tlsClient = new SecureSocket(sslContext);
            this.tlsClient.connect(this.host, this.port, this.timeout);
            Logger.getInstance().logInfo("ip:" + this.host + " port:" + this.port);
            return 0;
        } catch (UnknownHostException e) {
            Logger.getInstance().logError("Unknown Host=" + this.host);
            return -3;
        } catch (IOException e2) {
            Logger.getInstance().logException(e2);
            return -1;
        } catch (Exception e3) {
            Logger.getInstance().logException(e3);
            return -1;
        }
    }

    @Override
    public boolean isAvailable() {
        return this.tlsClient.isAvailable();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        super.read(buffer, offset, length);
        // 4096 is only the initial capacity; readBytes stops once it holds length bytes.
        ArrayList arrayList = new ArrayList(4096);
        int readBytes = readBytes(length, this.timeout, arrayList);
        // Bytes go to buffer[offset] onward, at most length of them, so the buffer needs room for
        // length bytes after offset.
        if (readBytes >= 0) {
            for (int index = 0; index < arrayList.size(); index++) {
                buffer[offset + index] = ((Byte) arrayList.get(index)).byteValue();
            }
        }
        return readBytes;
    }

    @Override
    public void reset() {
        this.tlsClient.reset();
    }

    @Override
    public void write(String message) {
        // HttpsSocket has already logged the raw message, so its URL is not logged again.
        if (!(this instanceof HttpsSocket)) {
            Logger.getInstance().logInfo(PosLogger.formatMessage(message, 0));
        }
        try {
            // Write failures are logged and not rethrown, unlike PlainSocket.write, which declares
            // IOException.
            this.tlsClient.write(message.getBytes("utf-8"));
        } catch (IOException e) {
            PosLogger.logException(e);
        }
    }
}
