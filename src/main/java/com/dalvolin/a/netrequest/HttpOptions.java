package com.dalvolin.a.netrequest;

import com.dalvolin.core.netrequest.NetworkType;

/**
 * 发送HTTP请求的选项。
 */
public interface HttpOptions {

    /**
     * Returns whether the device is on Wi-Fi.
     */
    boolean isWifi();

    /**
     * 返回是否在移动网络上
     *
     * @return true表示在移动网络上
     */
    boolean isMobile();

    boolean isConnected();

    NetworkType getNetworkType();
}
