/*
 * Request that closes a QoS session with an HTTP DELETE and no body. Only a 204 reply counts as
 * success. Any other code becomes SERVER_ERROR instead of an exception.
 */
package com.dalvolin.qos;

import com.dalvolin.a.netrequest.HttpMethod;
import com.dalvolin.a.netrequest.HttpResponse;

import java.net.HttpURLConnection;

public final class QosCloseRequest extends SuffixRequester {
    /**
     * 构造函数
     */
    protected QosCloseRequest(QosRequest requester, String urlSuffix) {
        super(requester, urlSuffix);
    }

    @Override
    final QosOperation getAction() {
        return QosOperation.CLOSE;
    }

    @Override
    final HttpMethod getHttpMethod() {
        return HttpMethod.DELETE;
    }

    @Override
    final String getBody() {
        return null;
    }

    @Override
    final QosResult parseResponse(HttpResponse response) {
        // A 200 reply also maps to SERVER_ERROR here, because only 204 is accepted.
        boolean ok = response.code == HttpURLConnection.HTTP_NO_CONTENT;
        ErrorCode errorCode = ok ? ErrorCode.OK : ErrorCode.SERVER_ERROR;
        // A close has no time length, so 0 is passed.
        return new QosResult(context.id, errorCode, suffix, null, 0);
    }
}
