/*
 * Runs a request as an AsyncTask. execute checks that there are URLs and starts the task on the
 * shared executor. doInBackground walks the list, opening, configuring and sending one connection
 * per URL until one yields a response, and onPostExecute delivers the outcome on the main thread.
 * Any status code counts as an answer; only an exception moves on to the next URL. One SslHelper
 * instance serves every URL of the task, both for the hostname verifier and for the IP check.
 */
package com.dalvolin.a.netrequest;

import android.os.AsyncTask;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.netrequest.HttpClient;
import com.dalvolin.core.netrequest.HttpContentType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends one request to each URL in turn on the shared executor until one answers, then hands the
 * response to the handler on the main thread, or onIoError when none answered.
 */
final class RequestExecutor extends AsyncTask<Void, Void, HttpResponse> {

    private final List urls;
    private final ResponseHandler handler;
    private final String hostname;
    private final HttpMethod method;
    private final byte[] body;

    private RequestExecutor(List urls, ResponseHandler handler, String hostname, HttpMethod method, byte[] body) {
        this.urls = urls;
        this.handler = handler;
        this.hostname = hostname;
        this.method = method;
        this.body = body;
    }

    /**
     * @return false when there is no URL to try
     */
    static boolean execute(List urls, ResponseHandler handler, String hostname, HttpMethod method, byte[] body) {
        // When this returns false the handler is never called, so the caller must report the
        // failure itself.
        if (urls == null || urls.isEmpty()) {
            return false;
        }
        new RequestExecutor(urls, handler, hostname, method, body).executeOnExecutor(CommonUtils.getExecutor());
        return true;
    }

    @Override
    protected final HttpResponse doInBackground(Void... voids) {
        SslHelper helper = new SslHelper();
        // Elements are raw objects, turned into URLs through toString.
        for (Object url : urls) {
            try {
                URL target = new URL(url.toString());
                // Connect and read timeouts are ten seconds each, and the JSON type is also sent
                // as the Accept value.
                HttpURLConnection conn = new HttpClient(10000, 10000).openConnection(target, method, HttpContentType.JSON.mimeType);
                try {
                    if (conn instanceof HttpsURLConnection) {
                        HttpsURLConnection https = (HttpsURLConnection) conn;
                        https.setSSLSocketFactory(SslHelper.createSslFactory(null, null, null).socketFactory);
                        https.setHostnameVerifier(new SslHostnameVerifier(helper));
                    }
                    // An IP-literal URL still names the service's host.
                    if (helper.isIpHost(target.getHost()) && hostname != null) {
                        conn.setRequestProperty("Host", hostname);
                    }
                    HttpClient.applyContentType(conn, HttpContentType.JSON.mimeType);
                    // A 4xx or 5xx reply also returns here and ends the loop, because readResponse
                    // does not throw for it.
                    return HttpClient.sendBody(conn, body);
                } finally {
                    // Runs after sendBody has built the returned HttpResponse, so the body bytes
                    // are already held when the connection closes.
                    conn.disconnect();
                }
            } catch (IOException | RuntimeException e) {
                // try the next URL
            }
        }
        // Reached only when every URL threw, and onPostExecute reports that as an IO error.
        return null;
    }

    @Override
    protected final void onPostExecute(HttpResponse response) {
        if (response == null) {
            handler.onIoError();
        } else {
            handler.handleResponse(response);
        }
    }
}
