/*
 * Immutable result of one exchange: the status code plus the body bytes, which HttpClient leaves
 * null when no stream was available.
 */
package com.dalvolin.a.netrequest;

/**
 * 用于封装http请求的响应。
 */
public final class HttpResponse {

    /**
     * HTTP响应代码
     */
    public final int code;

    /**
     * HTTP响应实体数据
     */
    public final byte[] data;

    /**
     * Stores the given array as is, without copying it.
     */
    public HttpResponse(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    @Override
    public final String toString() {
        // Only the data length is printed, never the content. A null body shows as length zero.
        return String.format("[Response: Code=%d, Data Length=%d]",
                code, data != null ? data.length : 0);
    }

}
