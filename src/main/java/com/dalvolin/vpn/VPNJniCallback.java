/*
 * Receives the events that native code raises through VPNJni's static methods. VPNJni holds one
 * implementation, set with setCallback, and calls it on the same thread that entered VPNJni.
 * Request-style calls such as the QoS and token methods have matching reply methods on
 * VpnProxyThread, which queue the answer back to native code on the loop thread.
 */
package com.dalvolin.vpn;

public interface VPNJniCallback {

    void saveToFile(String path, String log);

    void onLinkMessage(int uid, String message);

    void onLinkMessageBegin(int uid);

    void onQosMessage(String message);

    void onNetMeasureMessage(String message);

    void onGameDelayDetect(int result);

    void onRepairConnection(int connId, int retryCount, boolean success, int errorCode);

    void onTencentSGameDelayInfo(int averageDelay, int deviation, float deviationRate);

    /**
     * VPNJni.openQosAccel passes all nine arguments through in this order.
     */
    void openQosAccel(
            int key,
            String packageName,
            String gameGroup,
            String guid,
            int port,
            String remoteHost,
            int remotePort,
            String userIP,
            int userPort);

    void closeQosAccel(int key, String packageName, String userIP);

    void modifyQosAccel(int key, String packageName, String userIP, int port);

    void onQPPVicePathFlow(int uid, int flow, int totalTime, int enableTime);

    /**
     * VPNJni.switchAccel forwards the flag unchanged.
     */
    void switchAccel(boolean isAccel);

    void onGetToken(String userId, String jwt);

    void onGetJWTToken(String token, String userId, String appId);

    void onGetUserAccelStatus(String userId, String jwt);

    void onGetUserConfig(String userId, String config);

}
