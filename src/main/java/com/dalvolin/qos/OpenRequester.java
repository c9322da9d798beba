/*
 * Builds and reads the request that opens acceleration, as one QosRequestBase subclass. prepare
 * fills the shared OpenParams with either a security token or, for some region and carrier pairs,
 * a phone number and private IP. getBody serializes those params as a POST body, so prepare has to
 * run first for those fields to appear. parseResponse accepts only a 201 Created reply whose JSON
 * has both a session id and a speed id, and turns it into a QosResult. Every other reply is logged
 * and raises ResponseException.
 */
package com.dalvolin.qos;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.Log;

import com.dalvolin.core.DalvolinLog;
import com.dalvolin.a.netrequest.HttpMethod;
import com.dalvolin.a.netrequest.HttpResponse;
import com.dalvolin.portal.ChinaCarrier;
import com.dalvolin.core.portal.Province;
import com.dalvolin.portal.RegionIsp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

/**
 * 开启优化/提速的请求器
 */
public final class OpenRequester extends QosRequestBase {

    private final OpenParams params;

    public OpenRequester(QosRequest context, OpenParams params) {
        super(context);
        this.params = params;
    }

    @Override
    final QosOperation getAction() {
        return QosOperation.OPEN;
    }

    @Override
    final void prepare() {
        RegionIsp region = RegionQosManager.getInstance().getRegionIsp();
        boolean needPhone = false;
        // Token and phone number exclude each other. When the region needs a token, the phone
        // lookup is not tried, even if fetchSecurityToken returns null.
        if (RequestCache.needsSecurityToken(region)) {
            // 如果能用SecurityToken就用SecurityToken
            String token = RequestCache.fetchSecurityToken();
            if (token != null) {
                params.setSecurityToken(token);
            }
        } else if (region != null && region.isp == ChinaCarrier.CHINA_MOBILE.id
                && (region.region == Province.Guangdong.code || region.region == Province.Beijing.code)) {
            needPhone = true;
        }
        if (needPhone) {
            // 尝试获取手机号
            PhoneNumberInfo info = QosHelper.fetchPhoneNumber();
            if (info != null) {
                params.setPhoneNumber(info.phoneNumber);
                String privateIp = info.privateIp;
                // A private IP that is null or shorter than 7 characters is dropped, while the
                // phone number from the same lookup is still kept.
                if (privateIp != null && privateIp.length() >= 7) {
                    params.setPrivateIp(privateIp);
                }
            }
        }
    }

    @Override
    final HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    final String getBody() throws IOException {
        return QosReporter.toJson(this.params);
    }

    @Override
    final QosResult parseResponse(HttpResponse response) {
        // Any status other than 201, including 200, falls through to the exception at the end.
        if (response.code == HttpURLConnection.HTTP_CREATED) {
            if (response.data != null && response.data.length > 0) {
                // InputStreamReader is built without a charset, so the body bytes are decoded with
                // the platform default charset.
                AccelParamsCreator openResponse =
                        AccelParamsCreator.parse(new JsonReader(
                                new InputStreamReader(new ByteArrayInputStream(response.data))));
                if (!TextUtils.isEmpty(openResponse.sessionId)
                        && !TextUtils.isEmpty(openResponse.speedId)) {
                    // The result takes the request id from the context and the time length already
                    // in params. The reply only has to supply the two ids.
                    return new QosResult(
                            context.id,
                            ErrorCode.OK,
                            openResponse.sessionId,
                            openResponse.speedId,
                            params.timeLength
                    );
                } else {
                    DalvolinLog.warn("DalvolinQos", "SessionId or SpeedingId is null");
                }
            } else {
                DalvolinLog.warn("DalvolinQos", "Response code is CREATED, but data is null");
            }
        } else {
            if (DalvolinLog.isTagEnabled("DalvolinQos")) {
                Log.d("DalvolinQos", "Response Code is " + response.code);
            }
        }
        // Each failing branch reaches this throw, so this method never returns null.
        throw new ResponseException(response);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(1024);
        sb.append("[Requester_Open: ");
        // A serialization failure prints '?' inside the brackets, so toString does not throw
        // IOException.
        try {
            sb.append(QosReporter.toJson(params));
        } catch (IOException cause) {
            sb.append('?');
        }
        return sb.append(']').toString();
    }

}
