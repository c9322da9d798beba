/*
 * Request that changes an open QoS session's duration with an HTTP PUT. prepare may fetch a
 * security token, which getBody then writes into the JSON body together with timeLength.
 * parseResponse reads only a 200 reply with a non-empty body. Any other reply throws
 * ResponseException. The body's result code decides between OK and SERVER_ERROR.
 */
package com.dalvolin.qos;

import com.dalvolin.core.DalvolinLog;
import com.dalvolin.a.netrequest.HttpMethod;
import com.dalvolin.a.netrequest.HttpResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

public final class QosModifyRequest extends SuffixRequester {

    /**
     * Not final, because prepare may replace it. It stays null until a token is fetched.
     */
    private String securityToken;
    private final int timeLength;

    protected QosModifyRequest(QosRequest requester, String urlSuffix, int timeLength) {
        super(requester, urlSuffix);
        this.timeLength = timeLength;
    }

    @Override
    final QosOperation getAction() {
        return QosOperation.MODIFY;
    }

    @Override
    final HttpMethod getHttpMethod() {
        return HttpMethod.PUT;
    }

    @Override
    final String getBody() throws IOException {
        // If prepare was not called or got no token, the body is built with the earlier token,
        // possibly null.
        return QosReporter.toJson(new TokenJsonWriter(timeLength, securityToken));
    }

    @Override
    final void prepare() {
        // securityToken is replaced only when the region's ISP needs a token and one is returned.
        // Otherwise it keeps its earlier value, which starts as null.
        if (RequestCache.needsSecurityToken(RegionQosManager.getInstance().getRegionIsp())) {
            String token = RequestCache.fetchSecurityToken();
            if (token != null) {
                securityToken = token;
            }
        }
    }

    @Override
    final QosResult parseResponse(HttpResponse response) throws IOException {
        // A 200 reply with an empty body falls through to the warning and then to the exception.
        if (response.code == HttpURLConnection.HTTP_OK) {
            if (response.data != null && response.data.length > 0) {
                ByteArrayInputStream streamer = new ByteArrayInputStream(response.data);
                ResponseResultParser result = ResponseResultParser.parse(streamer);
                ErrorCode errorCode = result.resultCode == 0 ? ErrorCode.OK : ErrorCode.SERVER_ERROR;
                // The time length put in the result is the one requested, not one read from the
                // reply, so the expiry tracker extends by the requested amount.
                return new QosResult(context.id, errorCode, suffix, null, timeLength);
            }
            DalvolinLog.warn("DalvolinQos", "Response code is 200, but data is null");
        }
        throw new ResponseException(response);
    }

}
