/*
 * Body media types, each with the header value that RequestExecutor sends as both Content-Type and
 * Accept.
 */
package com.dalvolin.core.netrequest;

/**
 * HTTP 请求实体的类型
 */
public enum HttpContentType {
    JSON("application/json; charset=utf-8");

    public final String mimeType;

    HttpContentType(String mimeType) {
        this.mimeType = mimeType;
    }
}
