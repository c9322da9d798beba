/*
 * Carries a token query result and, when run, forwards it to VPNJni.onGetTokenResult with userId
 * converted to bytes. The constructor only stores its arguments, and run passes tokenLength as a
 * separate value next to the array.
 */
package com.dalvolin.vpn;

/**
 * Token查询结果处理
 */
final class GetTokenResultTask implements Runnable {

    private String userId;
    private byte[] token;
    /**
     * Passed to native code alongside token rather than taken from token.length, so the two values
     * can differ.
     */
    private int tokenLength;
    private int expiresIn;
    private boolean success;
    private int code;

    GetTokenResultTask(String userId, byte[] token, int tokenLength, int expiresIn, boolean success, int code) {
        this.userId = userId;
        this.token = token;
        this.tokenLength = tokenLength;
        this.expiresIn = expiresIn;
        this.success = success;
        this.code = code;
    }

    @Override
    public final void run() {
        // A null token becomes VPNJni.EMPTY_BYTES, so an array is always passed. userId goes
        // through VpnProxyThread.toBytes.
        VPNJni.onGetTokenResult(VpnProxyThread.toBytes(userId),
                this.token == null ? VPNJni.EMPTY_BYTES : this.token,
                this.tokenLength, this.expiresIn, this.success, this.code);
    }
}
