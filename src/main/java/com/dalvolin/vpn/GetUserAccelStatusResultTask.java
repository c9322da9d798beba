package com.dalvolin.vpn;

/**
 * 用户加速状态查询结果处理
 */
final class GetUserAccelStatusResultTask implements Runnable {
    private int status;
    private String shortId;
    private String expiredTime;
    private boolean success;
    private int code;

    /**
     * Parameter order is shortId, then status; the fields do not follow it.
     */
    GetUserAccelStatusResultTask(String shortId, int status, String expiredTime, boolean success, int code) {
        this.shortId = shortId;
        this.status = status;
        this.expiredTime = expiredTime;
        this.success = success;
        this.code = code;
    }

    @Override
    public final void run() {
        // Both strings pass through toBytes, and status, success and code pass unchanged.
        VPNJni.onGetUserAccelStatusResult(VpnProxyThread.toBytes(shortId),
                this.status, VpnProxyThread.toBytes(expiredTime), this.success, this.code);
    }

}
