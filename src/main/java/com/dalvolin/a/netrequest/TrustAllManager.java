package com.dalvolin.a.netrequest;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/*
 * TrustManager
 * 信任所有证书
 */
final class TrustAllManager implements X509TrustManager {

    /**
     * Package-private constructor, so only code in this package can create one.
     */
    TrustAllManager() {
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        // Nothing to do
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
        // Nothing to do
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // Returns a fresh empty array on each call, never null.
        return new X509Certificate[0];
    }
}
