package com.dalvolin.gamemaster;

/**
 * 游戏前后台状态监听
 */
public interface ForegroundListener {

    /**
     * @param foreground 是否前台
     */
    void onForegroundChanged(boolean foreground);

}
