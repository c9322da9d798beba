package com.dalvolin.vpn;

// 设置用户Token
final class SetUserTokenTask implements Runnable {
    private byte[] token;
    private byte[] tokenSecond;
    private byte[] tokenThird;

    SetUserTokenTask(byte[] token, byte[] tokenSecond, byte[] tokenThird) {
        // The arrays are stored by reference, so caller edits before run reach setUserToken.
        this.token = token;
        this.tokenSecond = tokenSecond;
        this.tokenThird = tokenThird;
    }

    @Override
    public final void run() {
        VPNJni.setUserToken(this.token, this.tokenSecond, this.tokenThird);
    }
}
