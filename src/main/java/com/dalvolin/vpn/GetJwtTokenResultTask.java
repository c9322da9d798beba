package com.dalvolin.vpn;

/**
 * JwtToken查询结果处理
 */
final class GetJwtTokenResultTask implements Runnable {
    private String token;
    private long expires;
    private String userId;
    private int status;
    private String config;
    private boolean success;
    private int code;

    GetJwtTokenResultTask(String token, long expires, String userId, int status, String config, boolean success, int code) {
        this.token = token;
        this.expires = expires;
        this.userId = userId;
        this.status = status;
        this.config = config;
        this.success = success;
        this.code = code;
    }

    @Override
    public final void run() {
        // The cast to int keeps only the low 32 bits. For example, expires 2147483648 arrives as
        // -2147483648. The three strings go through toBytes.
        VPNJni.onGetJWTTokenResult(VpnProxyThread.toBytes(token),
                (int)this.expires, VpnProxyThread.toBytes(userId),
                this.status, VpnProxyThread.toBytes(config), this.success, this.code);
    }
}
