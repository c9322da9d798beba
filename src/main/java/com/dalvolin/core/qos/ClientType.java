/*
 * Single-value enum naming the kind of client that sends requests.
 */
package com.dalvolin.core.qos;

/**
 * 发出请求的客户端类型
 */
public enum ClientType {
    ANDROID_SDK
}
