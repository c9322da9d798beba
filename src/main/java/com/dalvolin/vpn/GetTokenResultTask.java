package com.dalvolin.vpn;

/**
 * Token查询结果处理
 */
final class GetTokenResultTask implements Runnable {

    private String token;
    private byte[] tokenBytes;
    private int code;
    private int expireTime;
    private boolean isValid;
    private int flags;

    GetTokenResultTask(String token, byte[] tokenBytes, int code, int expireTime, boolean isValid, int flags) {
        this.token = token;
        this.tokenBytes = tokenBytes;
        this.code = code;
        this.expireTime = expireTime;
        this.isValid = isValid;
        this.flags = flags;
    }

    @Override
    public final void run() {
        // A null tokenBytes becomes VPNJni.EMPTY_BYTES, so an array is always passed. Token goes
        // through VpnProxyThread.toBytes.
        VPNJni.onGetTokenResult(VpnProxyThread.toBytes(token),
                this.tokenBytes == null ? VPNJni.EMPTY_BYTES : this.tokenBytes,
                this.code, this.expireTime, this.isValid, this.flags);
    }
}
