package tls;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds TLS contexts that trust given CA certificates.
 */
public abstract class SslContextFactory {
    /** Trust managers for the one X.509 certificate (PEM or DER) read from the stream. */
    public static TrustManager[] loadTrustManagers(InputStream certificate) throws GeneralSecurityException, IOException {
        Certificate ca = CertificateFactory.getInstance("X.509").generateCertificate(certificate);
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) makes an empty keystore ready to take entries.
        keyStore.load(null, null);
        // The one CA goes under the alias "ca", so these managers trust only chains ending at it.
        keyStore.setCertificateEntry("ca", ca);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        return factory.getTrustManagers();
    }

    /**
     * A TLSv1.2 context trusting what any of the given managers trusts (SSLContext alone would use
     * only the first X509 one).
     */
    public static SSLContext createContext(TrustManager[] trustManagers) throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        // No key managers, so the context has no client certificate to present.
        context.init(null, new TrustManager[]{new CertTrustManager(trustManagers)}, new SecureRandom());
        return context;
    }
}
