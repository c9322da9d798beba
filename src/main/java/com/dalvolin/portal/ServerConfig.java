/*
 * Holds a portal endpoint and a UAT endpoint. Because the constructor is private, the RELEASE and
 * DEBUG presets are the only instances. Equality compares both endpoints.
 */
package com.dalvolin.portal;

import com.dalvolin.core.CommonUtils;

/**
 * Portal 服务所需要的配置参数
 */
public final class ServerConfig {

    public static final ServerConfig RELEASE = new ServerConfig(
            new Endpoint("gateway.example", 80),
            new Endpoint("staging.example", 2400)
    );

    public static final ServerConfig DEBUG = new ServerConfig(
            new Endpoint(null, 501),    // null， 表示使用 uat 的地址，但是端口为501
            new Endpoint("staging.example", 501)
    );

    /**
     * May carry a null host, as the DEBUG preset shows.
     */
    public final Endpoint portal;
    public final Endpoint uat;

    /**
     * @param portal 门户服务的 IP、Port
     * @param uat    UAT 服务的 IP、Port
     */
    private ServerConfig(Endpoint portal, Endpoint uat) {
        this.portal = portal;
        this.uat = uat;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity comparison first, then field-by-field comparison of both endpoints.
        if (super.equals(obj)) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof ServerConfig) {
            ServerConfig other = (ServerConfig) obj;
            return CommonUtils.objectsEqual(portal, other.portal) &&
                    CommonUtils.objectsEqual(uat, other.uat);
        }
        return false;
    }

}
