/*
 * Lists start kinds with fixed integer codes; AccelStartReport writes the code under its startType
 * key.
 */
package com.dalvolin.report;

/**
 * 枚举量：<b>启动类型</b>。
 */
public enum StartType {

    UNKNOWN_START_TYPE(0),

    /**
     * 启动。
     */
    START(1),

    /**
     * 每日启动。
     */
    DAILY(2);

    public final int code;

    StartType(int code) {
        this.code = code;
    }

}
