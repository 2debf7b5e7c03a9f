/*
 * Posts JSON messages over plain HTTP to /POSLinkJSON on a fixed host and port with OkHttp. The
 * client is built only by setTimeout or sendWithTimeout, and until then send returns null. Connect
 * timeout comes from the constructor, read timeout from each call, both in milliseconds.
 */
package transport;

import app.pos.transport.PosLogger;

import app.logging.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient implements HttpSender {
    private OkHttpClient.Builder builder;
    private OkHttpClient client;
    protected final String host;
    protected final int port;
    protected final int timeout;

    public HttpClient(String host, int port, int timeout) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.builder = new OkHttpClient.Builder();
    }

    @Override
    public Response send(String message) {
        // No client exists before setTimeout or sendWithTimeout, so sending then does nothing and
        // returns null.
        if (this.client == null) {
            return null;
        }
        Logger.getInstance().logInfo(PosLogger.formatMessage(message, 0));
        RequestBody body = RequestBody.create(message, MediaType.parse("application/json"));
        Request request = new Request.Builder().url("http://" + this.host + ":" + this.port + "/POSLinkJSON").header("Connection", "keep-alive").header("Content-Type", "application/json").post(body).build();
        try {
            // I/O failures are logged and become null, so callers must read null as failure; a
            // non-null OkHttp Response still has to be closed by its user.
            return this.client.newCall(request).execute();
        } catch (IOException e) {
            PosLogger.logException(e);
            return null;
        }
    }

    @Override
    public int setTimeout(int outTime) {
        // A fresh builder is made here, whereas sendWithTimeout reuses the stored one; the result
        // is always 0.
        this.builder = new OkHttpClient.Builder();
        this.client = this.builder.connectTimeout(this.timeout, TimeUnit.MILLISECONDS).readTimeout(outTime, TimeUnit.MILLISECONDS).build();
        return 0;
    }

    @Override
    public Response sendWithTimeout(String message, int outTime) {
        // The client is rebuilt on every call so outTime becomes the read timeout for this send.
        this.client = this.builder.connectTimeout(this.timeout, TimeUnit.MILLISECONDS).readTimeout(outTime, TimeUnit.MILLISECONDS).build();
        return send(message);
    }
}
