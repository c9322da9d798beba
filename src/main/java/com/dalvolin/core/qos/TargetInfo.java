/*
 * Immutable description of one connection to accelerate: remote address, port and protocol, plus
 * the control endpoint that QosSessionTask sends the open request to, and an index kept alongside.
 */
package com.dalvolin.core.qos;

import com.dalvolin.qos.Protocol;

/**
 * 要加速的连接及其 QoS 控制接口
 */
public final class TargetInfo {

    public final String remoteIp;
    public final int remotePort;
    public final String controlAPI;
    public final int currentIndex;
    public final Protocol protocol;

    public TargetInfo(String remoteIp, int remotePort, String controlAPI, int currentIndex, Protocol protocol) {
        this.remoteIp = remoteIp;
        this.remotePort = remotePort;
        this.controlAPI = controlAPI;
        this.currentIndex = currentIndex;
        this.protocol = protocol;
    }
}
