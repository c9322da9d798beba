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

    GetJwtTokenResultTask(VpnProxyThread outer, String token, long timestamp, String userId, int code, String message, boolean isValid, int flags) {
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
        // -2147483648. The three strings go through encodeString.
        VPNJni.onGetJWTTokenResult(VpnProxyThread.encodeString(token),
                (int)this.timestamp, VpnProxyThread.encodeString(userId),
                this.code, VpnProxyThread.encodeString(message), this.isValid, this.flags);
    }
}
