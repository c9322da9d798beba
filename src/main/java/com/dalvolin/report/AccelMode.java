/*
 * Lists acceleration modes, each holding a fixed integer code that getCode exposes for
 * writeCodeField to write into JSON.
 */
package com.dalvolin.report;

/**
 * <b>加速模式</b>枚举量。
 */
public enum AccelMode implements ChannelProbe {

    UNKNOWN_ACCEL_MODE(0), NOT_ACCEL_MODE(1), ROOT_MODE(2), VPN_MODE(3);

    private final int value;

    AccelMode(int value) {
        this.value = value;
    }

    @Override
    public int getCode() {
        return this.value;
    }

}
