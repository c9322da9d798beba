package com.dalvolin.gamemaster;

import com.dalvolin.core.netrequest.NetworkType;

/**
 * 网络状态变化监听器
 */
public interface StateListener {

    /**
     * 回调具体接口
     *
     * @param state 当前状态
     */
    void onStateChanged(NetworkType state);

}
