/*
 * Kinds of QoS session operation; RequestCallback picks its cache update by this value.
 */
package com.dalvolin.qos;

/**
 * 加速的操作
 */
public enum QosOperation {

    /**
     * 开启加速
     */
    OPEN,

    /**
     * 停止加速
     */
    CLOSE,

    /**
     * 修改加速(时长)
     */
    MODIFY;

    public static QosOperation[] getAll() {
        return values().clone();
    }
}
