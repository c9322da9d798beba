/*
 * Identifies one QoS request. Its id keys the shared request cache, and its control address is
 * where close and modify requests are sent.
 */
package com.dalvolin.qos;

import com.dalvolin.core.CommonUtils;

/**
 * Qos请求
 */
public final class QosRequest {

    public final int id;

    /**
     * QoS控制接口的地址，修改与关闭会话时请求它
     */
    public final String controlAPI;

    /**
     * SpeedID
     */
    public final String speedId;

    public QosRequest(int id, String controlAPI, String speedId) {
        this.id = id;
        this.controlAPI = controlAPI;
        this.speedId = speedId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof QosRequest)) {
            return false;
        }
        final QosRequest that = (QosRequest)obj;
        // Equal when id, control address and speed id all match, with two nulls counting as equal.
        return this.id == that.id
                && CommonUtils.objectsEqual(this.controlAPI, that.controlAPI)
                && CommonUtils.objectsEqual(this.speedId, that.speedId);
    }
}
