/*
 * Posts JSON messages over HTTPS to /POSLinkJSON with OkHttp and a TLSv1.2 context built around
 * CertTrustManager. setTimeout builds the full client with TLS, hostname verification and a 15
 * second connect timeout; sendWithTimeout only replaces the read timeout on the same builder
 * before sending. Each request carries the last read timeout in a last-Package header, recorded by
 * both methods in lastPackage. send returns null until a client exists or when the call fails.
 */
package transport;

import app.pos.transport.PosLogger;

import okhttp3.internal.tls.OkHostnameVerifier;

import tls.CertTrustManager;

import app.logging.Logger;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpsClient implements HttpSender {
    private OkHttpClient.Builder builder;
    private OkHttpClient client;
    /**
     * Most recent outTime from setTimeout or sendWithTimeout, sent as the last-Package header;
     * starts at 0.
     */
    private int lastPackage;
    protected final String host;
    protected final int port;
    protected final int timeout;

    public HttpsClient(String host, int port, int timeout) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.builder = new OkHttpClient.Builder();
    }

    @Override
    public Response send(String message) {
        if (this.client == null) {
            return null;
        }
        Logger.getInstance().logInfo(PosLogger.formatMessage(message, 0));
        RequestBody body = RequestBody.create(message, MediaType.parse("application/json"));
        // lastPackage + "" turns the int into decimal text, e.g. 30000 becomes "30000".
        Request request = new Request.Builder().url("https://" + this.host + ":" + this.port + "/POSLinkJSON").header("Connection", "keep-alive").header("Content-Type", "application/json").header("last-Package", this.lastPackage + "").post(body).build();
        try {
            return this.client.newCall(request).execute();
        } catch (IOException e) {
            PosLogger.logException(e);
            return null;
        }
    }

    @Override
    public int setTimeout(int outTime) {
        // Recorded before TLS setup, so the header value changes even when setup fails and -1 is
        // returned.
        this.lastPackage = outTime;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, new TrustManager[]{new CertTrustManager()}, new SecureRandom());
            // These settings stay on the stored builder, so later builds in sendWithTimeout keep
            // the TLS socket factory, hostname verifier and connect timeout.
            this.client = this.builder.addInterceptor(new PassthroughInterceptor()).connectTimeout(15L, TimeUnit.SECONDS).readTimeout(outTime, TimeUnit.MILLISECONDS).hostnameVerifier(OkHostnameVerifier.INSTANCE).sslSocketFactory(sslContext.getSocketFactory(), new CertTrustManager()).build();
            return 0;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return -1;
        } catch (KeyManagementException e2) {
            e2.printStackTrace();
            return -1;
        }
    }

    @Override
    public Response sendWithTimeout(String message, int outTime) {
        this.lastPackage = outTime;
        // Only the read timeout is replaced; the other settings come from whatever setTimeout
        // already put on this builder.
        this.client = this.builder.readTimeout(outTime, TimeUnit.MILLISECONDS).build();
        return send(message);
    }

    /**
     * Forwards each request unchanged and returns the response as received.
     */
    public class PassthroughInterceptor implements Interceptor {
        PassthroughInterceptor() {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(chain.request());
        }
    }
}
