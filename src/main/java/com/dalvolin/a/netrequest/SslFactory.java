/*
 * Holds in a public final field the SSLSocketFactory that SslHelper.createSslFactory builds.
 */
package com.dalvolin.a.netrequest;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL工厂类。
 * 封装 SSLSocketFactory
 */
public final class SslFactory {

    public final SSLSocketFactory socketFactory;

    public SslFactory(SSLSocketFactory socketFactory, X509TrustManager x509TrustManager) {
        this.socketFactory = socketFactory;
    }
}
