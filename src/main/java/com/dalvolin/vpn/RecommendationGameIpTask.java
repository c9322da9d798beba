/*
 * Sends a recommended game IP and port to native code when the task runs.
 */
package com.dalvolin.vpn;

/**
 * 设置推荐的游戏IP
 */
final class RecommendationGameIpTask implements Runnable {

    private String ip;
    private int port;

    RecommendationGameIpTask(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public final void run() {
        // getBytes uses the platform default charset, and a null ip throws NullPointerException
        // here.
        VPNJni.setRecommendationGameIP(ip.getBytes(), port);
    }
}
