/*
 * Server certificate checks first ask the platform's default X509 trust manager, and only when it
 * rejects the chain is the same chain handed to the custom manager given to the constructor.
 * Client checks and the accepted-issuers list use neither manager.
 */
package com.dalvolin.a.netrequest;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 组合的 X509TrustManager 实现，先使用系统默认的，如其校验失败，则尝试使用自定义的。
 */
final class CompositeTrustManager implements X509TrustManager {

    /* system default trust manager */
    private X509TrustManager systemManager;

    /* custom trust manager */
    private X509TrustManager customManager;

    public CompositeTrustManager(X509TrustManager customManager) throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trust material.
        factory.init((KeyStore) null);
        systemManager = SslHelper.findX509TrustManager(factory.getTrustManagers());
        this.customManager = customManager;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            systemManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            // If the custom manager also rejects the chain, its CertificateException reaches the
            // caller and the system manager's exception is discarded.
            customManager.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[]{};
    }

}
