/*
 * Checks host names by fetching the HttpsURLConnection default hostname verifier on each call and
 * returning its verdict, so a later change to that default takes effect here.
 */
package com.dalvolin.a.netrequest;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 主机名核实器。
 */
public final class SslHostnameVerifier implements HostnameVerifier {

    private final SslHelper helper;

    public SslHostnameVerifier(SslHelper helper) {
        this.helper = helper;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
        return hv.verify(hostname, session);
    }

}
