package com.dalvolin.qos;

import com.dalvolin.core.CommonUtils;

/**
 * Qos请求
 */
public final class QosRequest {

    public final int id;

    /**
     * 会话ID
     */
    public final String sessionId;

    /**
     * SpeedID
     */
    public final String speedId;

    public QosRequest(int id, String sessionId, String speedId) {
        this.id = id;
        this.sessionId = sessionId;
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
        return this.id == that.id
                && CommonUtils.objectsEqual(this.sessionId, that.sessionId)
                && CommonUtils.objectsEqual(this.speedId, that.speedId);
    }
}
