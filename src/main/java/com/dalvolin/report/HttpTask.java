/*
 * Base for the report requests run on the ReportHandler thread. run resolves the URL once from
 * path() and needsAuth() and opens a JSON connection. For methods other than DELETE and GET it
 * sends requestBody(), then hands the reply to onResponse. Any IOException or RuntimeException
 * along the way goes to onFailure instead. Subclasses repeat themselves with postDelayed.
 */
package com.dalvolin.report;

import com.dalvolin.a.netrequest.HttpMethod;
import com.dalvolin.a.netrequest.HttpResponse;
import com.dalvolin.core.netrequest.HttpClient;
import com.dalvolin.core.netrequest.HttpContentType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

abstract class HttpTask implements Runnable {

    public final String tag;

    private ReportHandler owner;
    private URL url;
    private byte[] cachedBody;

    public HttpTask(ReportHandler owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void run() {
        HttpMethod method = method();
        if (method == null) {
            // A null method is thrown before the try block, so it reaches the caller rather than
            // onFailure.
            throw new NullPointerException("Null HTTP method");
        }
        try {
            // Built once and kept, so later runs of the same task reuse it without asking path()
            // or needsAuth() again.
            if (url == null) {
                String path = path();
                url = owner.reportClient.buildUrl(path, needsAuth());
            }
            HttpClient httpClient = new HttpClient(10000, 10000);
            HttpURLConnection conn = httpClient.openConnection(url, method, HttpContentType.JSON.mimeType);
            try {
                HttpClient.applyContentType(conn, HttpContentType.JSON.mimeType);
                HttpResponse response;
                switch (method) {
                    case DELETE:
                    case GET:
                        response = HttpClient.readResponse(conn);
                        break;
                    default:
                        byte[] body;
                        // With caching, the default, a repeated run resends the same bytes;
                        // HeartbeatTask turns caching off so its body is rebuilt each time.
                        if (cacheBody()) {
                            if (cachedBody == null) {
                                cachedBody = requestBody();
                            }
                            body = cachedBody;
                        } else {
                            body = requestBody();
                        }
                        response = HttpClient.sendBody(conn, body);
                        break;
                }
                onResponse(response);
            } finally {
                // Disconnects whether onResponse returns or throws.
                conn.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            onFailure();
        }
    }

    protected final void postDelayed(long delayMillis) {
        owner.postDelayed(this, delayMillis);
    }

    protected HttpMethod method() {
        return HttpMethod.POST;
    }

    protected abstract String path();

    protected abstract void onFailure();

    protected boolean needsAuth() {
        return true;
    }

    protected abstract byte[] requestBody() throws IOException;

    protected abstract void onResponse(HttpResponse response);

    protected boolean cacheBody() {
        return true;
    }

}
