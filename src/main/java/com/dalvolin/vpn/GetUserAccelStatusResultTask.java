package com.dalvolin.vpn;

/**
 * 用户加速状态查询结果处理
 */
final class GetUserAccelStatusResultTask implements Runnable {
    private int status;
    private String token;
    private String userId;
    private boolean isValid;
    private int flags;

    /**
     * Parameter order is token, then status; the fields do not follow it.
     */
    GetUserAccelStatusResultTask(String token, int status, String userId, boolean isValid, int flags) {
        this.token = token;
        this.status = status;
        this.userId = userId;
        this.isValid = isValid;
        this.flags = flags;
    }

    @Override
    public final void run() {
        // Both strings pass through toBytes, and status, isValid and flags pass unchanged.
        VPNJni.onGetUserAccelStatusResult(VpnProxyThread.toBytes(token),
                this.status, VpnProxyThread.toBytes(userId), this.isValid, this.flags);
    }

}
