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
     * @param nodeId      应用的UID
     * @param gameMaster  加速管理器
     * @param vpnManager  VPN管理类
     */
    VpnStateListener(int nodeId, AccelManager gameMaster, VpnProxyThread vpnManager) {
        this.nodeId = nodeId;
        this.gameMaster = gameMaster;
        this.vpnManager = vpnManager;
    }

    @Override
    public void onStateChanged(NetworkType state) {

        // 网络状态变化
        VpnProxyThread.getInstance().setNetworkState(state.code);
        GameMasterHub.getInstance().setConnectionState(state);
        // Disconnected or 2G counts as background and is passed to setRandomBoost.
        boolean isBackground = (state == NetworkType.DISCONNECT || state == NetworkType.MOBILE_2G);
        gameMaster.setRandomBoost(isBackground);
        // Only 4G triggers a region QoS refresh. Its result is reported through TrafficCallback.
        if (state == NetworkType.MOBILE_4G) {
            RegionQosManager.getInstance().refreshRegionQos(new TrafficCallback(this));
        }

        // 向游戏 SDK 通知网络状态变化
        JsonMessageBuilder.addMessage(JsonMessageBuilder.buildNetworkChangeMessage(state.code));
    }

    @Override
    public void onForegroundChanged(boolean isForeground) {
        // Only in the foreground is this app's nodeId set. In the background the node is cleared
        // to -1.
        if (isForeground) {
            vpnManager.setFieldTwo(nodeId);
        } else {
            vpnManager.setFieldTwo(-1);
        }
    }

    public void onTraffic(long trafficOverPortInBytes) {

        // 向游戏SDK 更新网络流量数据
        JsonMessageBuilder.addMessage(JsonMessageBuilder.buildNetDelayMessage(trafficOverPortInBytes));
    }

    public void onRepairState(String state) {
        Log.d("DalvolinGameMaster", "onConnectionRepaire, state = " + state);
        // Only "start" and "success" change the boost. Every state, including others, is still
        // forwarded to the game SDK.
        if ("start".equals(state))
            gameMaster.setRandomBoost(true);
        else if ("success".equals(state))
            gameMaster.setRandomBoost(false);
        JsonMessageBuilder.addMessage(JsonMessageBuilder.buildRepairMessage(state));
    }

    public void onPauseChange(boolean paused) {
        // Boost is the inverse of the pause flag.
        gameMaster.setRandomBoost(!paused);
    }

    private final int nodeId;
    private final AccelManager gameMaster;
    private final VpnProxyThread vpnManager;
}
