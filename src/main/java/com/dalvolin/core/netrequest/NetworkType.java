/*
 * Connection states with fixed integer codes; before init, GameMaster returns UNKNOWN's code 5.
 */
package com.dalvolin.core.netrequest;

/**
 * 网络类型（连接状态）。code 是交给引擎的值
 */
public enum NetworkType {
    DISCONNECT(0),
    WIFI(1),
    MOBILE_2G(2),
    MOBILE_3G(3),
    MOBILE_4G(4),
    UNKNOWN(5);

    public final int code;

    NetworkType(int code) {
        this.code = code;
    }
}
