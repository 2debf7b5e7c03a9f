/*
 * Combines several X509 trust managers so that a chain passes when any one of them accepts it.
 * Either constructor fills the delegate list. The no-argument one takes the managers of the
 * platform's default TrustManagerFactory. The other takes a given array, and both drop any manager
 * that is not X509. Checks try the delegates in list order and stop at the first success. The
 * accepted issuers are those of all delegates put together.
 */
package tls;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts a server chain when one of its trust managers does: by default the platform's own (the
 * system CAs), or the ones it is given, e.g. built by SslContextFactory from embedded CAs.
 */
public class CertTrustManager implements X509TrustManager {
    /**
     * Filled only by the constructors; if it stays empty, every check fails.
     */
    private final List<X509TrustManager> delegates = new ArrayList<>();

    public CertTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store, that is,
            // the system CAs.
            factory.init((KeyStore) null);
            addAll(factory.getTrustManagers());
        } catch (Exception e) {
            throw new IllegalStateException("no platform trust manager", e);
        }
    }

    public CertTrustManager(TrustManager[] trustManagers) {
        addAll(trustManagers);
    }

    private void addAll(TrustManager[] trustManagers) {
        for (TrustManager tm : trustManagers) {
            if (tm instanceof X509TrustManager) {
                delegates.add((X509TrustManager) tm);
            }
        }
    }

    private interface Check {
        void run(X509TrustManager tm) throws CertificateException;
    }

    private void anyTrusts(Check check) throws CertificateException {
        // This starting value is thrown only when there are no delegates; otherwise the rejection
        // from the last delegate tried is rethrown.
        CertificateException last = new CertificateException("no trust manager");
        for (X509TrustManager tm : delegates) {
            try {
                check.run(tm);
                // The first delegate that accepts ends the search, so later delegates are never
                // consulted for that chain.
                return;
            } catch (CertificateException e) {
                last = e;
            }
        }
        throw last;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        anyTrusts(tm -> tm.checkClientTrusted(chain, authType));
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        anyTrusts(tm -> tm.checkServerTrusted(chain, authType));
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List<X509Certificate> issuers = new ArrayList<>();
        for (X509TrustManager tm : delegates) {
            // Issuers that several delegates share are added once per delegate, not merged.
            for (X509Certificate c : tm.getAcceptedIssuers()) {
                issuers.add(c);
            }
        }
        return issuers.toArray(new X509Certificate[0]);
    }
}
