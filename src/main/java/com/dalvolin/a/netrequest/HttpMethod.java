/*
 * Request verbs for HttpClient, whose openConnection passes each constant's name to
 * setRequestMethod.
 */
package com.dalvolin.a.netrequest;

/**
 * HTTP 请求方法
 */
public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
