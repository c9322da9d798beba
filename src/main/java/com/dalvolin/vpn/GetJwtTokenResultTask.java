package com.dalvolin.vpn;

/**
 * JwtToken查询结果处理
 */
final class GetJwtTokenResultTask implements Runnable {
    private String token;
    private long timestamp;
    private String userId;
    private int code;
    private String message;
    private boolean isValid;
    private int flags;

    GetJwtTokenResultTask(String token, long timestamp, String userId, int code, String message, boolean isValid, int flags) {
        this.token = token;
        this.timestamp = timestamp;
        this.userId = userId;
        this.code = code;
        this.message = message;
        this.isValid = isValid;
        this.flags = flags;
    }

    @Override
    public final void run() {
        // The cast to int keeps only the low 32 bits. For example, timestamp 2147483648 arrives as
        // -2147483648. The three strings go through toBytes.
        VPNJni.onGetJWTTokenResult(VpnProxyThread.toBytes(token),
                (int)this.timestamp, VpnProxyThread.toBytes(userId),
                this.code, VpnProxyThread.toBytes(message), this.isValid, this.flags);
    }
}
