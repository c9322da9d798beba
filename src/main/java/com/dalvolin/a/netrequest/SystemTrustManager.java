/*
 * Wraps the platform's default X509 trust manager, so TLS server and client chains are judged
 * against the system certificate store. The constructor builds a TrustManagerFactory for the
 * default algorithm, initializes it with no key store and takes its X509 manager through
 * SslHelper. Both check methods then delegate to that manager and throw CertificateException for a
 * chain it rejects.
 */
package com.dalvolin.a.netrequest;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/*
 * TrustManager
 * 使用系统默认的证书校验
 */
final class SystemTrustManager implements X509TrustManager {

    /* system default trust manager */
    private final X509TrustManager systemManager;

    /**
     * Package-private constructor, so only code in this package can create one.
     */
    SystemTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's installed CA certificates.
        factory.init((KeyStore) null);
        systemManager = SslHelper.findX509TrustManager(factory.getTrustManagers());
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemManager.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemManager.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // Returns a fresh empty array on each call, never null.
        return new X509Certificate[0];
    }
}
