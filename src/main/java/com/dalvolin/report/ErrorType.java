/*
 * Network-type constants with the fixed codes 0 to 4; getCode returns the code given in each
 * constant's declaration.
 */
package com.dalvolin.report;

/**
 * 枚举量：反馈上报中的网络类型
 */
public enum ErrorType implements ChannelProbe {

    UNKNOWN_NETWORKTYPE(0), MOBILE_2G(1), MOBILE_3G(2), MOBILE_4G(3), WIFI(4);

    private final int code;

    ErrorType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return this.code;
    }
}
