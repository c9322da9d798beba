package com.dalvolin.a.netrequest;

import com.dalvolin.core.netrequest.NetworkType;

/**
 * 发送HTTP请求的选项。
 */
public interface HttpOptions {

    /**
     * Returns whether the HTTP request may be cached.
     */
    boolean isCacheable();

    /**
     * 返回HTTP请求是否可以重试
     *
     * @return true表示HTTP请求可以重试
     */
    boolean isRetryable();

    boolean isSecure();

    NetworkType getNetworkType();
}
