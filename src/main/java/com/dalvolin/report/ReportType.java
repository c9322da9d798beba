/*
 * One client-type constant, ANDROID_SDK, with code 1, which getCode returns.
 */
package com.dalvolin.report;

/**
 * 枚举量：上报的客户端类型
 */
public enum ReportType implements ChannelProbe {

    ANDROID_SDK(1);

    private final int code;

    ReportType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return this.code;
    }
}
