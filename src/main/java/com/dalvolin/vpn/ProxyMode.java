package com.dalvolin.vpn;

/**
 * 加速模式
 */
public enum ProxyMode {
    /**
     * 尚未加速
     */
    NONE,
    /**
     * VPN加速
     */
    VPN,
    /**
     * Root加速
     */
    ROOT,
    /**
     * SDK加速
     */
    SDK
}
