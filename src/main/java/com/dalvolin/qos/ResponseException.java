/*
 * Unchecked exception whose message carries an invalid response's status code and body length,
 * with a null body counted as length 0.
 */
package com.dalvolin.qos;

import com.dalvolin.a.netrequest.HttpResponse;

/**
 * 从服务端收到的响应不合法时，抛出此异常
 */
final class ResponseException extends RuntimeException {

    public ResponseException(HttpResponse response) {
        super(String.format("Response code=%d, data length=%d",
                response.code,
                (response.data == null ? 0 : response.data.length)));
    }
}
