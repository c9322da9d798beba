/*
 * Holds the parts of an open-QoS request and writes them as one JSON object. Required parts come
 * through the constructor. The security token, phone number and private IP are optional and appear
 * in the output only if their setters are called before writeTo. The connection is built from the
 * addresses with the source port fixed at 0.
 */
package com.dalvolin.qos;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;

import java.io.IOException;

/**
 * 开启QoS请求的内容
 */
public final class OpenParams implements JsonSerializable {

    private final String appKey;
    private final String token;
    private final ConnectionJsonWriter connection;
    private final QosPolicy policy;

    /**
     * 加速时长（秒）
     */
    public final int timeLength;

    private String securityToken;
    private String phoneNumber;
    private String privateIp;

    public OpenParams(String appKey, String token, String srcIp, String dstIp, int dstPort, Protocol protocol,
                      int timeLength, QosPolicy policy) {
        this.appKey = appKey;
        this.token = token;
        // protocol must not be null because its name is read here; only the destination port comes
        // from the caller.
        this.connection = new ConnectionJsonWriter(srcIp, 0, dstIp, dstPort, protocol.name);
        this.timeLength = timeLength;
        this.policy = policy;
    }

    public final void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public final void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public final void setPrivateIp(String privateIp) {
        this.privateIp = privateIp;
    }

    @Override
    public final void writeTo(JsonWriter writer) throws IOException {
        writer.beginObject();
        CommonUtils.writeNamedString(writer, "appKey", appKey);
        CommonUtils.writeNamedString(writer, "token", token);
        CommonUtils.writeNamedObject(writer, "connection", connection);
        writer.name("timeLength").value(timeLength);
        // Without a policy, qosLevel and maxRate are left out entirely rather than written with
        // default values.
        if (policy != null) {
            writer.name("qosLevel").value(policy.qosLevel);
            writer.name("maxRate").value(policy.maxRate);
        }
        // The three optional values are written last, after the policy fields; each one is null
        // unless its setter was called.
        CommonUtils.writeNamedString(writer, "securityToken", securityToken);
        CommonUtils.writeNamedString(writer, "phoneNumber", phoneNumber);
        CommonUtils.writeNamedString(writer, "privateIp", privateIp);
        writer.endObject();
    }
}
