/*
 * Process-wide QoS on/off flag and the shared request cache used by the tasks and callbacks.
 */
package com.dalvolin.qos;

/**
 * 记录QoS状态：启用或禁用
 */
public final class QosState {

    /**
     * QoS是否启用了的标志
     */
    static boolean enabled;

    static RequestCache requestCache = new RequestCache(8);

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean e) {
        enabled = e;
    }

}
