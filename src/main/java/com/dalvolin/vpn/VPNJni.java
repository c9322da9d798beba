/*
 * Declares the entry points of the native engine and the static methods that native code calls
 * back into. Calls into native code go either straight to package-private natives or through small
 * wrappers. The wrappers turn strings into bytes and map named settings to numbered fields: int 1
 * is the network state, int 2 the foreground uid, int 4 a plain value and string 13 the key. Calls
 * back from native code go to one static VPNJniCallback. setCallback must run before native code
 * fires any non-empty callback, because those methods dereference the callback without a null
 * check.
 */
package com.dalvolin.vpn;

import android.text.TextUtils;

/**
 * VPN的JNI直接相关代码
 */
public class VPNJni {

    // 共享的空字节数组
    public static final byte[] EMPTY_BYTES = new byte[]{};

    /**
     * Stays null until setCallback runs; every forwarding method below throws NullPointerException
     * while it is null.
     */
    private static VPNJniCallback callback = null;

    /**
     * initProxy treats 0 as success. It passes AccelParams.mode as mark and the nodes string,
     * through toBytes, as ipsConfigStr.
     */
    static native int init(byte[] dataDir, byte[] token, int mark, int osVersion, byte[] ipsConfigStr);

    static native void onGetTokenResult(
            byte[] userId,
            byte[] token,
            int tokenLength,
            int expiresIn,
            boolean success, int reason);

    static native void onGetJWTTokenResult(
            byte[] tokenStr,
            int remainSeconds,
            byte[] userIdStr,
            int openModeVIP,
            byte[] ipsConfig,
            boolean success, int reason);

    static native void onGetUserAccelStatusResult(
            byte[] shortId,
            int openStatus,
            byte[] expiredTime,
            boolean success, int reason);

    static native void onGetUserConfigResult(
            byte[] userCfg,
            boolean success,
            int reason);

    static native void setUserToken(byte[] userId, byte[] token, byte[] appId);

    /**
     * The loop thread calls this over and over while loopEnabled is true, and ignores the returned
     * int.
     */
    static native int proxyLoop();

    /**
     * The indexes used in this package are 1, 2, 4, 11, 14, 19 and 22.
     */
    static native void setIntValue(int index, int value);

    /**
     * Private, so every string field passes through setStrField, which never passes null. The
     * indexes used here are 6, 7, 8, 13 and 21.
     */
    private static native void setStrValue(int index, byte[] value);

    /**
     * Reached only through setNodeList, which filters out short input first.
     */
    private static native boolean setNodelist(byte[] nodelist);

    /**
     * VpnProxyThread.putSupportGame fills these from a PortRule: uid as connID, protocol as
     * udpHandlePolicy, foreign as 1 or 0, and whitePorts and blackPorts as the two byte arrays,
     * which are null when those are absent.
     */
    static native boolean putSupportGame(int connID,
                                         byte[] packageUtf8,
                                         int udpHandlePolicy,
                                         int tcpForeignDelay,
                                         byte[] udpTcpForeignIps,
                                         byte[] tcpOnlyIps);

    static native boolean isNodeAlreadyDetected(int uid);

    static native void setRecommendationGameIP(byte[] ip, int port);

    static native int getAccelRecommendation();

    /**
     * enableProxyMode calls this with 2 and treats false as failure.
     */
    static native boolean setMode(int newMode);

    public static native int checkSocketState();

    /**
     * setProxyMode always starts with 0, whatever ProxyMode it was given.
     */
    static native boolean startProxy(int mode);

    static native void stopProxy();

    public static native boolean isDaemonRunning();

    static native void startNodeDetect(int game);

    static native void onNewMobileNetworkFD(int fd);

    static native void setSDKMode(int mode);

    /**
     * ProxyFlagTask uses index 20; onStatus passes any key through unchanged.
     */
    static native void setBoolValue(int index, boolean value);

    static native void clearUDPCache();

    static native int getAccelerationStatus();

    static native String getAppLogCache();

    static native void loadCacheDetectResult(int key);

    /**
     * 对网络连接进行可用性测试
     *
     * @return 网络状态码
     */
    static native int networkCheck();

    static native void modifyQosAccelResult(int key, int value, int errorCode);

    static native String getCurrentGameLog();

    static native String getWebUIUrl();

    static native String getVIPValidTime();

    static native void closeQosAccelResult(int key, int errorCode);

    static native void onUDPDelay(int delay);

    static native boolean getSDKUdpIsProxy();

    static native void openQosAccelResult(int key, byte[] token, int errorCode);

    /**
     * Loads a fixed library name and returns true. Any Throwable, UnsatisfiedLinkError included,
     * is caught and reported as false.
     */
    public static boolean loadLibrary(String libName) {
        boolean result = false;
        try {
            System.loadLibrary("gamemaster");
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Replaces the single shared callback for all later native events.
     */
    public static void setCallback(VPNJniCallback callback) {
        VPNJni.callback = callback;
    }

    /**
     * Null or arrays of at most 8 bytes return false without touching native code; for example,
     * "a,b" is 3 bytes and is rejected.
     */
    static boolean setNodeList(byte[] value) {
        if (value == null || value.length <= 8) {
            return false;
        }
        return VPNJni.setNodelist(value);
    }

    /**
     * Null and "" both become the shared EMPTY_BYTES; other strings are encoded with the platform
     * default charset.
     */
    static void setStrField(int index, String value) {
        byte[] bytes = TextUtils.isEmpty(value)
                ? VPNJni.EMPTY_BYTES
                : value.getBytes();
        VPNJni.setStrValue(index, bytes);
    }

    /**
     * The named setters below all funnel through this, each with its fixed index.
     */
    private static void setIntField(int index, int value) {
        VPNJni.setIntValue(index, value);
    }

    /**
     * Native int field 1.
     */
    static void setNetworkState(int newState) {
        setIntField(1, newState);
    }

    /**
     * Native int field 2.
     */
    static void setForegroundUid(int uid) {
        setIntField(2, uid);
    }

    /**
     * Native int field 4.
     */
    static void setFieldFour(int value) {
        setIntField(4, value);
    }

    /**
     * Native string field 13, sent as bytes through setStrField.
     */
    static void setKey(String key) {
        setStrField(13, key);
    }

    public static int protectFd(int fd) {
        return 0;
    }

    /**
     * The public static methods from here on are entered from native code. The non-empty ones pass
     * their arguments unchanged to the callback, on the calling thread.
     */
    public static void onRepairConnection(int connId, int retryCount, boolean success, int errorCode) {
        callback.onRepairConnection(connId, retryCount, success, errorCode);
    }

    public static void updateState(int state) {
    }

    public static void onGameDelayDetectResult(int result) {
        callback.onGameDelayDetect(result);
    }

    public static void saveToFile(String path, String log) {
        callback.saveToFile(path, log);
    }

    public static void onGameConnected(int a, int b) {
    }

    public static void onGameLog(String str) {
    }

    public static void onLinkMessage(int uid, String message) {
        callback.onLinkMessage(uid, message);
    }

    public static void onLinkMessageBegin(int uid) {
        callback.onLinkMessageBegin(uid);
    }

    public static void onQosMessage(String message) {
        callback.onQosMessage(message);
    }

    public static void onNetMeasureMessage(String message) {
        callback.onNetMeasureMessage(message);
    }

    public static void onNodeDetect(int nodeId, int delayMills, boolean isTimeout) {
    }

    public static void onCloseConnect(int connID) {
    }

    public static void onCreateConnect(int connID, boolean result) {
    }

    public static void onNode2GameServerDelay(int delay, int loss) {
    }

    public static void onTransparentDelay(int connId, int delay, int loss) {
    }

    /**
     * The reply goes back later through VpnProxyThread.openQosAccelResult, which queues a call to
     * the native openQosAccelResult with an int key and an error code.
     */
    public static void openQosAccel(int key, String packageName, String gameGroup,
                                    String guid, int port, String remoteHost,
                                    int remotePort, String userIP,
                                    int userPort) {
        callback.openQosAccel(key, packageName, gameGroup,
                guid, port, remoteHost,
                remotePort, userIP,
                userPort);
    }

    /**
     * The reply path is VpnProxyThread.closeQosAccelResult.
     */
    public static void closeQosAccel(int key, String packageName, String userIP) {
        callback.closeQosAccel(key, packageName, userIP);
    }

    /**
     * The reply path is VpnProxyThread.modifyQosAccelResult.
     */
    public static void modifyQosAccel(int key, String packageName, String userIP, int port) {
        callback.modifyQosAccel(key, packageName, userIP, port);
    }

    public static void onQPPVicePathFlow(int uid, int flow, int totalTime, int enableTime) {
        callback.onQPPVicePathFlow(uid, flow, totalTime, enableTime);
    }

    public static void onTencentSGameDelayInfo(int averageDelay, int deviation, float deviationRate) {
        callback.onTencentSGameDelayInfo(averageDelay, deviation, deviationRate);
    }

    /**
     * The matching native reply is onGetTokenResult, which VpnProxyThread.getToken queues.
     */
    public static void onGetToken(String userId, String jwt) {
        callback.onGetToken(userId, jwt);
    }

    /**
     * The matching native reply is onGetJWTTokenResult, which VpnProxyThread.getJwtToken queues.
     */
    public static void onGetJWTToken(final String token,
                                     final String userId,
                                     final String appId) {
        callback.onGetJWTToken(token, userId, appId);
    }

    /**
     * The matching native reply is onGetUserAccelStatusResult, which
     * VpnProxyThread.getUserAccelStatus queues.
     */
    public static void onGetUserAccelStatus(final String userId, final String jwt) {
        callback.onGetUserAccelStatus(userId, jwt);
    }

    /**
     * The reply path is VpnProxyThread.getUserConfig, then UserConfigResultTask, then
     * onGetUserConfigResult.
     */
    public static void onGetUserConfig(final String userId, final String config) {
        callback.onGetUserConfig(userId, config);
    }

    public static void switchAccel(boolean isAccel) {
        callback.switchAccel(isAccel);
    }
}
