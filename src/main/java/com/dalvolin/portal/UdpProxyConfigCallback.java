package com.dalvolin.portal;

/**
 * UDP加速的配置数据的接口回调，用来处理下载到配置数据后的事件
 */
public interface UdpProxyConfigCallback {

    /**
     * 配置数据加载完毕。
     *
     * @param configs 配置数据。
     */
    void onConfigLoaded(final Iterable configs);

}
