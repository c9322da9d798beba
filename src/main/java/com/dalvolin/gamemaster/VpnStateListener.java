package com.dalvolin.gamemaster;

import android.util.Log;

import com.dalvolin.core.netrequest.NetworkType;
import com.dalvolin.qos.RegionQosManager;
import com.dalvolin.vpn.VpnProxyThread;

/**
 * VPN的状态变化监听器
 *
 */
public class VpnStateListener implements StateListener, ForegroundListener {

    /**
     * 构造函数
     *
     * @param uid           应用的UID
     * @param accelManager  加速管理器
     * @param vpnManager    VPN管理类
     */
    VpnStateListener(int uid, AccelManager accelManager, VpnProxyThread vpnManager) {
        this.uid = uid;
        this.accelManager = accelManager;
        this.vpnManager = vpnManager;
    }

    @Override
    public void onStateChanged(NetworkType state) {

        // 网络状态变化
        VpnProxyThread.getInstance().setNetworkState(state.code);
        GameMasterHub.getInstance().setConnectionState(state);
        // Disconnected or 2G resets the boost.
        boolean resetBoost = (state == NetworkType.DISCONNECT || state == NetworkType.MOBILE_2G);
        accelManager.setRandomBoost(resetBoost);
        // Only 4G triggers a region QoS refresh. Its result is reported through TrafficCallback.
        if (state == NetworkType.MOBILE_4G) {
            RegionQosManager.getInstance().refreshRegionQos(new TrafficCallback());
        }

        // 向游戏 SDK 通知网络状态变化
        JsonMessageBuilder.addMessage(JsonMessageBuilder.buildNetworkChangeMessage(state.code));
    }

    @Override
    public void onForegroundChanged(boolean isForeground) {
        // Only in the foreground is this app's uid set. In the background the uid is cleared
        // to -1.
        if (isForeground) {
            vpnManager.setForegroundUid(uid);
        } else {
            vpnManager.setForegroundUid(-1);
        }
    }

    public void onLatencyChange(long latency) {

        // 向游戏SDK 更新实时延迟
        JsonMessageBuilder.addMessage(JsonMessageBuilder.buildNetDelayMessage(latency));
    }

    public void onRepairState(String state) {
        Log.d("DalvolinGameMaster", "onConnectionRepaire, state = " + state);
        // Only "start" and "success" change the boost. Every state, including others, is still
        // forwarded to the game SDK.
        if ("start".equals(state))
            accelManager.setRandomBoost(true);
        else if ("success".equals(state))
            accelManager.setRandomBoost(false);
        JsonMessageBuilder.addMessage(JsonMessageBuilder.buildRepairMessage(state));
    }

    public void onAccelChange(boolean accel) {
        // The boost shows while accelerating and is reset when acceleration stops.
        accelManager.setRandomBoost(!accel);
    }

    private final int uid;
    private final AccelManager accelManager;
    private final VpnProxyThread vpnManager;
}
