/*
 * Keeps per-instance timeouts for openConnection and offers static helpers that take an opened
 * connection through headers, body and reply. The call order matters: openConnection, then request
 * properties such as applyContentType, then sendBody, which writes the body and calls
 * readResponse. HttpURLConnection throws IllegalStateException for headers set after it has
 * connected.
 */
package com.dalvolin.core.netrequest;

import com.dalvolin.a.netrequest.HttpMethod;
import com.dalvolin.a.netrequest.HttpResponse;
import com.dalvolin.core.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 发送 HTTP 请求：打开连接，可选地写入请求实体，读回状态码与整个响应实体
 */
public final class HttpClient {

    /**
     * Milliseconds, as HttpURLConnection expects, with zero meaning no timeout.
     */
    private final int connectTimeout;
    private final int readTimeout;

    public HttpClient(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * 打开连接（尚未发出请求）
     *
     * @param accept 可接受的响应类型，可为null
     */
    public HttpURLConnection openConnection(URL url, HttpMethod method, String accept) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setRequestMethod(method.name());
        // Disables any response cache, so every call reaches the server.
        conn.setUseCaches(false);
        if (accept != null) {
            conn.setRequestProperty("Accept", accept);
        }
        return conn;
    }

    public static void applyContentType(HttpURLConnection conn, String mimeType) {
        conn.setRequestProperty("Content-Type", mimeType);
    }

    /**
     * 写入请求实体（body 为null时不写），再读取响应
     */
    public static HttpResponse sendBody(HttpURLConnection conn, byte[] body) throws IOException {
        if (body != null) {
            conn.setDoOutput(true);
            // Sends exactly body.length bytes without buffering the whole body, and must be called
            // before getOutputStream. An empty array still sends a zero-length body, unlike null,
            // which writes nothing.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
        return readResponse(conn);
    }

    /**
     * 发出请求并读取状态码与响应实体（非2xx时读取错误流）
     */
    public static HttpResponse readResponse(HttpURLConnection conn) throws IOException {
        // This call sends the request if it has not been sent yet and blocks until the status line
        // arrives.
        int code = conn.getResponseCode();
        // Example: a 404 reads getErrorStream, which may be null when the server sent no body,
        // giving HttpResponse(404, null).
        InputStream in = code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream();
        if (in == null) {
            return new HttpResponse(code, null);
        }
        try {
            return new HttpResponse(code, CommonUtils.readStream(in));
        } finally {
            in.close();
        }
    }
}
