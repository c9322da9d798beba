/*
 * Runs one QoS request on an AsyncTask background thread and gives the result, together with the
 * action and mode, to the callback on the main thread. The request object supplies the path,
 * method, body and response parsing, and prepare is called on it first. Every failure becomes an
 * error QosResult for the request's context id instead of an exception, so onPostExecute always
 * receives a result.
 */
package com.dalvolin.qos;

import android.os.AsyncTask;

import com.dalvolin.a.netrequest.HttpResponse;
import com.dalvolin.core.DalvolinLog;
import com.dalvolin.core.netrequest.HttpClient;
import com.dalvolin.core.netrequest.HttpContentType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 发送一个QoS请求，在主线程把结果交给 RequestCallback
 */
final class QosHttpTask extends AsyncTask<Void, Void, QosResult> {

    private final String postUri;
    private final int qosMode;
    private final QosRequestBase content;
    private final RequestCallback callback;

    QosHttpTask(String postUri, int qosMode, QosRequestBase content, RequestCallback callback) {
        this.postUri = postUri;
        this.qosMode = qosMode;
        this.content = content;
        this.callback = callback;
    }

    @Override
    protected final QosResult doInBackground(Void... voids) {
        try {
            content.prepare();
            URL url = new URL(postUri + content.getPath());
            HttpURLConnection conn = new HttpClient(10000, 10000)
                    .openConnection(url, content.getHttpMethod(), HttpContentType.JSON.mimeType);
            try {
                String body = content.getBody();
                HttpResponse response;
                // A null body means nothing is sent and the response is read directly.
                if (body == null) {
                    response = HttpClient.readResponse(conn);
                } else {
                    // A body is sent as UTF-8 JSON with its content type set first.
                    HttpClient.applyContentType(conn, HttpContentType.JSON.mimeType);
                    response = HttpClient.sendBody(conn, body.getBytes(StandardCharsets.UTF_8));
                }
                return content.parseResponse(response);
            } finally {
                // disconnect runs in finally, so the connection is released after success, a parse
                // failure or an I/O error.
                conn.disconnect();
            }
        } catch (ResponseException e) {
            DalvolinLog.warn("DalvolinQos", e.getMessage());
            return QosResult.ofError(content.context.id, ErrorCode.SERVER_ERROR);
        } catch (IOException | RuntimeException e) {
            DalvolinLog.warn("DalvolinQos", "Qos request failed: " + e);
            return QosResult.ofError(content.context.id, ErrorCode.IO_ERROR);
        }
    }

    @Override
    protected final void onPostExecute(QosResult result) {
        // Runs on the main thread; the action and mode go along with the result so that one
        // callback can handle every request type.
        callback.handleResult(content.getAction(), qosMode, result);
    }
}
